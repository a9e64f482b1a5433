package com.lornenix.games.werewolf.tools.platform.base;

import android.app.Activity;
import android.content.Intent;

/**
 * @ClassName: IAuthCallback
 * @Title: IAuthCallback.java
 * @Description: {授权回调接口}
 */
public interface IAuthCallback {
    /**
     * BasePlatformActivity passes itself here before calling onCreate or onNewIntent, so
     * implementations can reach it in those calls.
     */
    void setTransferActivity(Activity activity);

    /**
     * Both base classes return null when none was set or it has been collected.
     */
    Activity getTransferActivity();

    /**
     * @param intent
     * @return void
     * @Title: onNewIntent
     * @Description: {接收微信跳转onNewIntent}
     */
    void onNewIntent(AuthPlatform name, ActionType actionType, Intent intent);

    /**
     * @param requestCode
     * @param resultCode
     * @param data        void
     * @Title: onActivityResult
     * @Description: {事件返回结果}
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return void
     * @Title: onCreate
     * @Description: {转投Activity}
     */
    void onCreate(AuthPlatform platform, ActionType actionType);

}
