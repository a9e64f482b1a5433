/*
 * Shows the device's albums so the user can pick one, then opens that album's photo grid and
 * passes its result back to the caller. initValue reads the limit, the preselected photos and
 * whether to jump straight to the detail screen. refreshUI asks AlbumUtils to rebuild the albums,
 * and its listener fills the adapter. Tapping an album opens the detail screen through
 * PhotoJumpUtils with the same limit and selection, and onActivityResult forwards that screen's OK
 * or cancel result and finishes.
 */
package com.lornenix.games.werewolf.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.photo.AlbumListAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.info.photo.AlbumInfo;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.tools.photo.AlbumUtils;
import com.lornenix.games.werewolf.tools.photo.PhotoJumpUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.application.base.OnBaseItemClickListener;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.utils.SDCardUtils;
import com.lornenix.ui.widget.listview.BaseListView;

import java.util.ArrayList;

/**
 * AlbumListActivity
 * <p/>
 * 相册列表
 */
public class AlbumListActivity extends BasePhotoPickActivity {

    private BaseListView mAlbumListLv;

    private AlbumUtils mAlbumUtils;
    private AlbumListAdapter mAdapter;
    private PhotoJumpUtils mPhotoJumpUtils;

    // 是否自动进入
    private boolean mAutoToDetail;

    // 选择状态
    private int maxSize = 1;
    /**
     * Selection received from the caller; it is handed unchanged to each detail screen and
     * returned as is from the back icon.
     */
    private final ArrayList<PhotoInfo> mSelectedArray = new ArrayList<PhotoInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
    }

    @Override
    protected boolean initValue() {
        // Returns true only when the SD card is usable and the album list is to be shown; on the
        // automatic jump it returns false because the detail screen opens straight away.
        boolean flag = false;
        super.initValue();

        if (!SDCardUtils.isAvailable()) {
            // 当前sdcard无法使用
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
            flag = false;

        } else {
            Intent extra = getIntent();
            if (extra != null) {
                // 最大可选数
                maxSize = extra.getIntExtra("max_photo_size", 1);

                // 是否自动跳转相册详情
                mAutoToDetail = extra.getBooleanExtra("auto_album_detail", false);

                ArrayList<PhotoInfo> selected = extra.getParcelableArrayListExtra("selected_photos");
                if (!CollectionUtils.isEmpty(selected)) {
                    mSelectedArray.addAll(selected);
                }
            }

            // 初始化相册工具
            mAlbumUtils = new AlbumUtils(this);
            // 初始化相册列表Adapter
            mAdapter = new AlbumListAdapter(this);
            // 初始化跳转工具
            mPhotoJumpUtils = new PhotoJumpUtils(this);

            if (mAutoToDetail) {
                // 跳转相册详情
                mPhotoJumpUtils.openAlbumDetail(maxSize, Integer.MIN_VALUE, mSelectedArray);

            } else {
                flag = true;
            }
        }

        return flag;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.album_list_act_title);

        mAlbumListLv = (BaseListView) findViewById(R.id.lv_album_list);
        mAlbumListLv.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                Intent intent = new Intent();
                // Back still reports RESULT_OK, giving the caller its original selection
                // unchanged.
                intent.putParcelableArrayListExtra("selected_photos", mSelectedArray);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mAlbumUtils.setAlbumBuildListener(new AlbumUtils.IAlbumBuildListener() {
            @Override
            public void onResult(ArrayList<AlbumInfo> data) {
                mAdapter.setDataSet(data);
            }
        });

        mAlbumListLv.setOnItemClickListener(new OnBaseItemClickListener() {
            @Override
            public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album id comes from the item view's tag; rows without an Integer tag are
                // ignored.
                if (view.getTag(R.id.tag_item_data) instanceof Integer) {
                    int albumId = (Integer) view.getTag(R.id.tag_item_data);
                    mPhotoJumpUtils.openAlbumDetail(maxSize, albumId, mSelectedArray);
                }
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mAlbumUtils.buildAlbumList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK and CANCELED are passed through with their data, so the caller sees the detail
        // screen's answer directly. Any other code, such as 1 from the detail screen's back icon,
        // matters only after an automatic jump. Then the flag is cleared and initView, initEvent
        // and refreshUI are called here to show the skipped album list; otherwise the list simply
        // stays as it is.
        if (IntentCode.REQUEST_CODE_ALBUM_DETAIL == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // 已选择
                setResult(resultCode, data);
                finish();

            } else if (Activity.RESULT_CANCELED == resultCode) {
                // 取消
                setResult(Activity.RESULT_CANCELED, data);
                finish();

            } else if (mAutoToDetail) {
                // 自动跳转，未操作
                mAutoToDetail = false;

                // 初始化界面
                initView();
                // 初始化事件
                initEvent();
                // 渲染
                refreshUI();
            }
        }
    }
}
