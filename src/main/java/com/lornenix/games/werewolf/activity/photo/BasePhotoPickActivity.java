package com.lornenix.games.werewolf.activity.photo;

import com.lornenix.games.werewolf.activity.base.BasePermissionActivity;

/**
 * BasePhotoPickActivity
 * <p/>
 * 图片选择界面的基类
 */
public class BasePhotoPickActivity extends BasePermissionActivity {
}
