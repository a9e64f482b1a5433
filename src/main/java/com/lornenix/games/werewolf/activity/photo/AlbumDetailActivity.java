/*
 * Lets the user pick photos from one album's grid, starting from the selection passed in by the
 * caller, and returns the result when done. initValue reads the selection, the limit and the album
 * id from the launching intent. refreshUI asks AlbumUtils to rebuild the album list, and its
 * listener picks the wanted album, marks the photos already chosen and hands them to the adapter.
 * Taps on the check mark toggle a photo in mSelectedArray, while a thumbnail tap either returns at
 * once in single-pick mode or opens PhotoPreviewActivity. The paths the preview returns are merged
 * back on the next rebuild, and mSelectedArray is the state read by the title, the preview launch
 * and the returned intent.
 */
package com.lornenix.games.werewolf.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.photo.AlbumDetailAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.info.photo.AlbumInfo;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.tools.photo.AlbumUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AlbumDetailActivity
 * <p/>
 * 相册-图片展示
 */
public class AlbumDetailActivity extends BasePhotoPickActivity {

    private TitleBar mAlbumTitleTv;
    private GridView mAlbumDetailGv;

    private AlbumUtils mAlbumUtils;
    private AlbumDetailAdapter mAdapter;

    /**
     * Photos currently chosen, possibly from several albums; entries are matched by photo id when
     * toggled and by path when reconciled with the preview result.
     */
    private final ArrayList<PhotoInfo> mSelectedArray = new ArrayList<PhotoInfo>();
    /**
     * Paths returned by the preview screen; when non-empty they decide the selection flags of the
     * displayed album on the next rebuild.
     */
    private ArrayList<String> mSelectedStringList = new ArrayList<String>();

    // 当前的Album
    private int mAlbumId;
    // 最大选中图片数量
    private int mMaxSize;

    /**
     * Shown in the title only when non-empty; replaced by the album name once the album has been
     * loaded.
     */
    private String mTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    protected boolean initValue() {
        // flag becomes false only when there is no launching intent, in which case the screen is
        // finished.
        boolean flag = true;
        super.initValue();

        Intent extra = getIntent();
        if (extra == null) {
            finish();
            flag = false;
        } else {

            // 已经选择的图片集合
            ArrayList<PhotoInfo> selected = extra.getParcelableArrayListExtra("selected_photos");
            if (!CollectionUtils.isEmpty(selected)) {
                mSelectedArray.addAll(selected);
            }

            // 最大选择数量
            mMaxSize = extra.getIntExtra("max_photo_size", 1);

            // 当前Album的id
            mAlbumId = extra.getIntExtra("album_id", Integer.MIN_VALUE);
            mTitleText = extra.getStringExtra("album_title");
            mAlbumUtils = new AlbumUtils(this);

            // 是否单选模式
            boolean isRadioChecker;
            // A limit of exactly 1 puts the adapter in single-choice mode; any other value,
            // including 0 or negatives, is treated as multi-choice.
            if (mMaxSize == 1) {
                isRadioChecker = true;
            } else {
                isRadioChecker = false;
            }
            // mClickListener is handed to the adapter; it dispatches on the ids of the thumbnail
            // and check mark views.
            mAdapter = new AlbumDetailAdapter(this, isRadioChecker, mClickListener);
        }

        return flag;
    }

    @Override
    protected void initView() {
        super.initView();
        mAlbumTitleTv = (TitleBar) findViewById(R.id.tv_title_bar);
        mAlbumDetailGv = (GridView) findViewById(R.id.gv_album_detail);
        setTitleText(mTitleText);
        mAlbumDetailGv.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mAlbumTitleTv.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // Result code 1 equals Activity.RESULT_FIRST_USER, neither OK nor CANCELED, so
                // AlbumListActivity treats it as leaving without a choice and, if it opened this
                // screen automatically, shows its own album list instead of finishing.
                setResult(1);
                finish();
            }
        });

        // With multi-choice the right text confirms and returns the selection; with single choice
        // it cancels, since a single pick is returned by tapping the thumbnail itself.
        mAlbumTitleTv.setRightText((mMaxSize > 1) ? R.string.album_detail_act_subtitle_selected : R.string.album_detail_act_subtitle_cancel);
        mAlbumTitleTv.setRightTextClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                if (mMaxSize > 1) {
                    onBackWithSave();

                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();

                }
            }
        });

        // Runs after each buildAlbumList call from refreshUI, including the one made after
        // returning from the preview screen.
        mAlbumUtils.setAlbumBuildListener(new AlbumUtils.IAlbumBuildListener() {
            @Override
            public void onResult(ArrayList<AlbumInfo> data) {
                if (!CollectionUtils.isEmpty(data)) {
                    AlbumInfo albumInfo = data.get(0);

                    // Integer.MIN_VALUE means no album id was passed, so the first album is kept;
                    // an id that matches no album also falls back to the first one.
                    if (mAlbumId != Integer.MIN_VALUE) {
                        // 根据id寻找Album
                        for (AlbumInfo info : data) {
                            if (info != null) {
                                if (info.getAlbumId() == mAlbumId) {
                                    albumInfo = info;
                                    break;
                                }
                            }
                        }
                    }

                    if (albumInfo != null) {
                        for (PhotoInfo info : albumInfo.getPhotoArray()) {
                            // 设置图片选择状态
                            if (info != null) {
                                info.setSelected(false);
                                // A photo is flagged selected when its id appears in
                                // mSelectedArray, so a selection coming from the caller shows in
                                // the grid.
                                for (PhotoInfo selectedInfo : mSelectedArray) {
                                    if (selectedInfo != null) {
                                        if (selectedInfo.getPhotoId() == info.getPhotoId()) {
                                            info.setSelected(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // 设置从预览界面加载进来的图片选择状态.
                        if (!CollectionUtils.isEmpty(mSelectedStringList)) {
                            // The preview returned the full selection as paths, so every selected
                            // entry whose path belongs to this album is dropped first; the loop
                            // below then re-adds exactly the ones still chosen, while selections
                            // from other albums stay. For example, with A and B chosen here and C
                            // from another album, a preview result of [B] leaves C and then
                            // re-adds B.
                            Iterator iterator = mSelectedArray.iterator();
                            while (iterator.hasNext()) {
                                PhotoInfo info = (PhotoInfo) iterator.next();
                                if (info != null) {
                                    for (PhotoInfo phInfo : albumInfo.getPhotoArray()) {
                                        if (phInfo.getPhotoPath().equals(info.getPhotoPath())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                            }

                            // 重置选中状态
                            for (PhotoInfo phTempInfo : albumInfo.getPhotoArray()) {
                                // Flags set by the id pass above are cleared so that only the
                                // preview's paths decide what is shown as selected.
                                phTempInfo.setSelected(false);
                            }
                            // Photos are re-added in the order the preview returned them; a path
                            // not found in this album is ignored.
                            for (String path : mSelectedStringList) {
                                for (PhotoInfo phTempInfo : albumInfo.getPhotoArray()) {
                                    if (phTempInfo.getPhotoPath().equals(path)) {
                                        phTempInfo.setSelected(true);
                                        mSelectedArray.add(phTempInfo);
                                        break;
                                    }
                                }
                            }
                        }

                        mAdapter.setDataSet(albumInfo.getPhotoArray());
                        mTitleText = albumInfo.getAlbumName();
                        // Also refreshes the count in the title, since mSelectedArray may have
                        // changed above.
                        setTitleText(mTitleText);
                    }
                }
            }
        });
    }

    /**
     * 添加已经选中的图片
     *
     * @param photoInfo
     */
    private void addSelected(PhotoInfo photoInfo) {
        if (photoInfo != null) {
            // 避免重复添加
            boolean exist = false;

            // Matching by photo id keeps a different PhotoInfo object for the same photo from
            // being added twice.
            for (PhotoInfo info : mSelectedArray) {
                if (info.getPhotoId() == photoInfo.getPhotoId()) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                mSelectedArray.add(photoInfo);
            }
        }
    }

    /**
     * 移除已经选中的图片
     *
     * @param photoInfo
     */
    private void removeSelected(PhotoInfo photoInfo) {
        if (photoInfo != null) {
            for (PhotoInfo info : mSelectedArray) {
                if (info.getPhotoId() == photoInfo.getPhotoId()) {
                    // The loop breaks right after removing, because continuing a for-each over a
                    // list just modified would throw ConcurrentModificationException.
                    mSelectedArray.remove(info);
                    break;
                }
            }
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Rebuilding the album list triggers the listener set in initEvent, which reloads the grid
        // and its selection state.
        mAlbumUtils.buildAlbumList(true);
    }

    /**
     * 退出时保存所选图片
     */
    private void onBackWithSave() {
        if (mSelectedArray.size() > 0) {
            Intent intent = new Intent();

            // In single mode the caller gets one path string under "selected_photo_path";
            // otherwise it gets the PhotoInfo list under "selected_photos". An empty selection
            // returns RESULT_OK with no data.
            if (mMaxSize == 1) {
                intent.putExtra("selected_photo_path", mSelectedArray.get(0).getPhotoPath());

            } else {
                intent.putParcelableArrayListExtra("selected_photos", mSelectedArray);

            }
            setResult(Activity.RESULT_OK, intent);

        } else {
            setResult(Activity.RESULT_OK);

        }
        finish();

    }

    /**
     * 显示标题
     *
     * @param title
     */
    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            // The title format receives the album name, the current selected count and the limit,
            // for example the name, 3 and 9; nothing is shown while the title is empty or null.
            mAlbumTitleTv.setTitleText(getString(R.string.album_detail_act_title, title, mSelectedArray.size(), mMaxSize));
        }
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View v) {
            // Only views tagged with their PhotoInfo are handled; the view id decides whether the
            // thumbnail or the check mark was tapped.
            if (v.getTag() instanceof PhotoInfo) {
                PhotoInfo info = (PhotoInfo) v.getTag();

                switch (v.getId()) {
                    case R.id.iv_photo_thumbnail:
                        onThumbnailClick(info, v);
                        break;

                    case R.id.iv_item_selected:
                        onSelectedClick(info, v);
                        break;
                }
            }
        }
    };

    /**
     * 图片选择按钮的点击响应
     *
     * @param photoInfo
     * @param root
     */
    private void onSelectedClick(PhotoInfo photoInfo, View root) {
        // Deselecting is always allowed, but selecting is refused once the count has reached
        // mMaxSize. For example, with a limit of 9 and 9 chosen, a tap on a tenth photo returns
        // without touching the title or the view.
        if (photoInfo.isSelected()) {
            photoInfo.setSelected(false);
            removeSelected(photoInfo);
        } else {
            if (mSelectedArray.size() < mMaxSize) {
                photoInfo.setSelected(true);
                addSelected(photoInfo);
            } else {
                return;
            }
        }
        setTitleText(mTitleText);

        // The check mark inside the tapped item is updated to mirror the photo's new state.
        View selected = root.findViewById(R.id.iv_item_selected);
        selected.setSelected(photoInfo.isSelected());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed preview result is applied; any other result leaves the selection as it
        // was.
        if (IntentCode.REQUEST_CODE_PHOTO_SELECT == requestCode && Activity.RESULT_OK == resultCode) {
            // 完成
            ArrayList<String> selectedList = data.getStringArrayListExtra("selected_photos");
            if (selectedList != null) {
                mSelectedStringList.clear();
                mSelectedStringList.addAll(selectedList);
                // An empty list must clear mSelectedArray here, because the rebuild listener only
                // reconciles the selection when the path list is non-empty.
                if (selectedList.isEmpty()) {
                    mSelectedArray.clear();
                }
            }
            refreshUI();
        }
    }

    /**
     * 图片的点击响应
     *
     * @param info
     * @param root
     */
    private void onThumbnailClick(final PhotoInfo info, View root) {
        // In single-choice mode a thumbnail tap replaces any previous selection with this photo,
        // darkens the thumbnail and returns immediately.
        if (mMaxSize == 1) {
            mSelectedArray.clear();
            mSelectedArray.add(info);
            int src = getResources().getColor(R.color.darkgray_30);
            ImageView imageView = (ImageView) root.findViewById(R.id.iv_photo_thumbnail);
            imageView.setColorFilter(src, PorterDuff.Mode.DARKEN);
            onBackWithSave();

        } else {
            // position stays 0 if the tapped path is not found; with duplicate paths the last
            // match wins.
            int position = 0;
            List<PhotoInfo> photos = mAdapter.getDataSet();
            ArrayList<String> photoPathList = new ArrayList<String>();

            for (int i = 0, count = photos.size(); i < count; i++) {
                PhotoInfo temp = photos.get(i);
                if (temp != null) {
                    String path = temp.getPhotoPath();
                    if (info.getPhotoPath().equals(path)) {
                        position = i;
                    }
                    photoPathList.add(path);
                }
            }

            // The preview receives paths only: the current selection across all albums, and this
            // album's paths in grid order.
            ArrayList<String> selectPhotoPathList = new ArrayList<String>();
            for (int i = 0, count = mSelectedArray.size(); i < count; i++) {
                PhotoInfo temp = mSelectedArray.get(i);
                if (temp != null) {
                    String path = temp.getPhotoPath();
                    selectPhotoPathList.add(path);
                }
            }

            Intent aIntent = new Intent();
            aIntent.setClass(this, PhotoPreviewActivity.class);
            // The preview's answer comes back in onActivityResult under REQUEST_CODE_PHOTO_SELECT.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            aIntent.putExtra("photo_selected_index", position);
            aIntent.putStringArrayListExtra("photo_list_array", selectPhotoPathList);
            aIntent.putStringArrayListExtra("photo_album_list_array", photoPathList);
            startActivityForResult(aIntent, IntentCode.REQUEST_CODE_PHOTO_SELECT);
        }
    }
}
