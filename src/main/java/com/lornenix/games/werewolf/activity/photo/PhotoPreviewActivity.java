/*
 * Shows a list of photo paths in a swipeable pager and returns the edited selection to the caller.
 * It runs in one of two modes. When "photo_album_list_array" is non-empty, the pager shows the
 * whole album, and a right-hand image toggles whether the current photo is in mPhotoArray, up to
 * MAX_NUM. Otherwise the pager shows mPhotoArray itself, and the right-hand text either saves the
 * current photo or offers to delete it, depending on "photo_deselect_state". initView and
 * refreshUI depend on mAdapter, which initValue builds. onBackPressed hands back the selection and
 * the deleted paths.
 */
package com.lornenix.games.werewolf.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.photo.PhotoPreviewAdapter;
import com.lornenix.games.werewolf.application.widget.photo.ZoomImageView;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.dialog.OptionDialog;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class PhotoPreviewActivity extends BaseActivity{

    /**
     * Selection cap in album mode, and the denominator of the album-mode title.
     */
    private final int MAX_NUM = 9;

    /**
     * 已被删除的图片
     */
    private final ArrayList<String> mDeselectArray = new ArrayList<>();

    private ViewPager mPreviewVp;
    private int mSelectedIndex = 0;
    private PhotoPreviewAdapter mAdapter;
    /**
     * Selected paths; in album mode, the list edited by the selection toggle.
     */
    private ArrayList<String> mPhotoArray = null;
    /**
     * Full album list; null or empty means non-album mode.
     */
    private ArrayList<String> mPhotoArrayTotal = null;

    /**
     * When true, the right-hand text opens the delete dialog instead of saving.
     */
    private boolean mDeselect = false;

    private boolean isInAlbumDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
    }

    @Override
    protected boolean initValue() {
        boolean result = false;
        super.initValue();
        Intent intent = getIntent();
        // finish() does not stop this method, so it also returns false to report that setup
        // failed.
        if(intent == null){
            finish();
        }else{
            mPhotoArray = intent.getStringArrayListExtra("photo_list_array");
            mPhotoArrayTotal = intent.getStringArrayListExtra("photo_album_list_array");
            if(mPhotoArray == null){
                // An empty list keeps the later contains, size and add calls from failing on null.
                mPhotoArray = new ArrayList<>();
            }
            if(CollectionUtils.isEmpty(mPhotoArray) && CollectionUtils.isEmpty(mPhotoArrayTotal)){
                finish();
            }else{
                mDeselect = intent.getBooleanExtra("photo_deselect_state", mDeselect);
                mSelectedIndex = intent.getIntExtra("photo_selected_index", 0);
                /*修正当前位置*/
                if(!CollectionUtils.isEmpty(mPhotoArrayTotal)){
                    if(mSelectedIndex < 0 || mSelectedIndex > mPhotoArrayTotal.size() - 1){
                        mSelectedIndex = 0;
                    }
                }else {
                    if(mSelectedIndex < 0 || mSelectedIndex > mPhotoArray.size() - 1){
                        mSelectedIndex = 0;
                    }
                }
                mAdapter = new PhotoPreviewAdapter(
                        this,
                        CollectionUtils.isEmpty(mPhotoArrayTotal)? mPhotoArray: mPhotoArrayTotal,
                        new ZoomImageView.OnSingleTapConfirmListener()  {

                            @Override
                            public void onSingleTapConfirm() {
                                // A single tap on a photo toggles the title bar, giving a
                                // full-screen view.
                                if(mTitleBar.getVisibility() == View.VISIBLE){
                                    mTitleBar.setVisibility(View.GONE);
                                }else {
                                    mTitleBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mTitleBar.setDividerVisibility(View.GONE);
        mTitleBar.setLeftIconResource(R.mipmap.public_back_white);
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.white));
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.black_70));
        mTitleBar.setRightText(mDeselect? R.string.photo_preview_act_title_clear: R.string.photo_preview_act_title_save);
        // In album mode the text button is hidden but keeps its space, and the selection image
        // takes its role.
        if(!CollectionUtils.isEmpty(mPhotoArrayTotal)){
            mTitleBar.setRightTextVisibility(View.INVISIBLE);
            mTitleBar.setRightImageVisibility(View.VISIBLE);
        }
        mPreviewVp = (ViewPager) findViewById(R.id.vp_preview);
        mPreviewVp.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {

            @Override
            public void onBaseClick(View view) {
                onBackPressed();
            }
        });

        mTitleBar.setRightTextClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                final int index = mPreviewVp.getCurrentItem();
                // Reads the page at click time, so the action applies to the photo now on screen.
                if(mDeselect){
                    showOptionDialog(index);
                }else {
                    mAdapter.savePhoto(index);
                }
            }
        });
        mPreviewVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePhotoInfo(position);
            }
        });
        if(!CollectionUtils.isEmpty(mPhotoArrayTotal)){
            mTitleBar.setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Boolean selection state that updatePhotoInfo and
                    // onSelectImgClick keep in step with the image.
                    onSelectImgClick((Boolean) v.getTag(R.id.tag_item_data));
                }
            });
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        updatePhotoInfo(mSelectedIndex);
    }

    private void updatePhotoInfo(int index){
        // Out-of-range indexes fall back to the first page, matching the clamp in initValue.
        if(index < 0 || index > mAdapter.getCount()-1){
            index = 0;
        }
        if(CollectionUtils.isEmpty(mPhotoArrayTotal)){
            // Non-album title shows position over count; for example, page index 2 of 5 gives the
            // arguments 3 and 5.
            mTitleBar.setTitleText(getString(R.string.photo_preview_act_title, index + 1, mAdapter.getCount()));
        }else {
            // Album title shows selected count over the cap instead, such as 4 and 9.
            mTitleBar.setTitleText(getString(R.string.photo_preview_act_title, mPhotoArray.size(), MAX_NUM));
        }
        // Only moves the pager when it is elsewhere, so a call for the current page does not set
        // it again.
        if(index != mPreviewVp.getCurrentItem()){
            mPreviewVp.setCurrentItem(index);
        }
        // The selection mark follows whether this page's path is in mPhotoArray.
        if(mPhotoArray.contains(mAdapter.getPhotoPath(index))){
            mTitleBar.setRightImageTag(R.id.tag_item_data, true);
            mTitleBar.setRightImageSelectedStatus(true);
        }else {
            mTitleBar.setRightImageTag(R.id.tag_item_data, false);
            mTitleBar.setRightImageSelectedStatus(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back icon and the last-photo delete end here, so the caller always gets the
        // current lists with RESULT_OK.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_photos", mPhotoArray);
        intent.putStringArrayListExtra("photo_deselect", mDeselectArray);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 选择和取消选择照片 */
    private void onSelectImgClick(boolean isSelected){
        if(isSelected){
            mTitleBar.setRightImageTag(R.id.tag_item_data, false);
            mTitleBar.setRightImageSelectedStatus(false);
            // Deselecting is always allowed; selecting below only happens while fewer than MAX_NUM
            // are chosen, so at 9 a tap changes nothing.
            mPhotoArray.remove(mAdapter.getPhotoPath(mPreviewVp.getCurrentItem()));
        }else if(mPhotoArray.size() < MAX_NUM) {
            mTitleBar.setRightImageTag(R.id.tag_item_data, true);
            mTitleBar.setRightImageSelectedStatus(true);
            mPhotoArray.add(mAdapter.getPhotoPath(mPreviewVp.getCurrentItem()));
        }
        // 刷新标题数量
        if(!CollectionUtils.isEmpty(mPhotoArrayTotal)){
            mTitleBar.setTitleText(getString(R.string.photo_preview_act_title, mPhotoArray.size(), MAX_NUM));
        }
    }


    /** 选择删除选项 */
    private void showOptionDialog(final int index){
        new OptionDialog.Builder(this)
                .setOptions(R.array.delete_option)
                .setListener(new OptionDialog.IOnOperationTableListener() {
                    private final int DELETE = 0;
                    @Override
                    public void onClick(int position) {
                        switch (position){
                            // Option 0 of R.array.delete_option is treated as delete; any other
                            // position does nothing.
                            case DELETE:
                                mDeselectArray.add(mAdapter.getPhotoPath(index));
                                // When the last photo is deleted, it is recorded but not removed
                                // from the adapter, and the screen closes instead of showing an
                                // empty pager.
                                if(mAdapter.getCount() == 1){
                                    PhotoPreviewActivity.this.onBackPressed();
                                }else {
                                    mAdapter.remove(index);
                                    // Refreshes the title and selection mark for whatever page the
                                    // pager lands on after the removal.
                                    updatePhotoInfo(mPreviewVp.getCurrentItem());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build().show();
    }

}
