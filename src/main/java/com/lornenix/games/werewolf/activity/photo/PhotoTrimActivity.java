/*
 * Lets the user pan and zoom one image file over a square frame. Choosing it crops the visible
 * part to a centred square, saves that as a JPEG, and returns its path under "file_Path". Cancel
 * finishes without setting a result. If the crop cannot be made or saved, the original path is
 * returned unchanged.
 */
package com.lornenix.games.werewolf.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.application.widget.photo.PhotoView;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.utils.BitmapUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.SDCardUtils;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.Locale;
import java.util.Random;

/**
 * 头像裁剪
 */
public class PhotoTrimActivity extends BaseActivity{
    private BaseTextView mCancelTv, mChooseTv;
    private PhotoView mPhotoView;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_trim);
    }

    @Override
    protected boolean initValue() {
        boolean result = false;
        super.initValue();
        Intent intent = getIntent();
        if(intent == null){
            finish();
        }else{
            // Missing or empty paths end the screen, and false is returned.
            mImagePath = intent.getStringExtra("file_Path");
            if(TextUtils.isEmpty(mImagePath)){
                finish();
            }else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void initView() {
        super.initView();
        mCancelTv = (BaseTextView) findViewById(R.id.tv_cancel);
        mChooseTv = (BaseTextView) findViewById(R.id.tv_choose);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCancelTv.setOnClickListener(mClickListener);
        mChooseTv.setOnClickListener(mClickListener);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        Bitmap bitmap = getBitmap();
        if(bitmap != null){
            mPhotoView.setMaximumScale(3f);
            mPhotoView.setImageBitmap(bitmap);
            // Portrait images use the PhotoView's trim style. Other images have the view's top and
            // bottom aligned to the square frame.
            if(bitmap.getWidth() < bitmap.getHeight()){
                mPhotoView.setIsPhotoTrimStyle(true);
            }else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.view_square);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.view_square);
                mPhotoView.setLayoutParams(layoutParams);
            }
        }
    }

    protected Bitmap getBitmap() {
        int scr_w = getWindowManager().getDefaultDisplay().getWidth();
        int scr_h = getWindowManager().getDefaultDisplay().getHeight();
        // Decoding is sampled against the screen size; if it fails, the default picture is shown
        // so the screen is never blank.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(mImagePath, scr_w, scr_h);
        if(bitmap == null){// 读取失败采用默认图片
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.public_default_pic);
        }
        return bitmap;
    }


    private OnBaseClickListener mClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View view) {
            switch (view.getId()){
                case R.id.tv_cancel:finish(); break;
                case R.id.tv_choose: onTrimClick();break;
                default:break;
            }
        }
    };

    /** 返回裁剪后的头像文件路径 */
    private void onTrimClick(){
           Intent intent = new Intent();
           // The result reuses the input key "file_Path" for the cropped file's path.
           intent.putExtra("file_Path", trimScreen());
           setResult(RESULT_OK, intent);
           finish();
    }

    private String trimScreen(){
        String photoPath = mImagePath;
        Bitmap srcBmp = mPhotoView.getVisibleRectangleBitmap();
        Bitmap newBmp = null;
        if(srcBmp != null){
            int height = srcBmp.getHeight();
            int width = srcBmp.getWidth();
            // Crops a centred square from the longer side; for example, 600×1000 starts at
            // y=(1000−600)/2=200 and keeps 600×600, while 800×600 starts at x=100.
            if(height > width){
                newBmp = Bitmap.createBitmap(srcBmp, 0, (height-width)/2, width, width);
            }else {
                if(height < width){
                    newBmp = Bitmap.createBitmap(srcBmp, (width-height)/2, 0, height, height);
                }else {
                    // Already square, so newBmp is the same object as srcBmp.
                    newBmp = srcBmp;
                }
            }
        }
        if(SDCardUtils.isAvailable()&&(newBmp != null)){
            //文件名规则：AM_用户ID_当前系统时间（毫秒级）紧接4位随机数(1000~9999).后缀;
            String photoName = String.format(Locale.ENGLISH, "%s_%d_%d%d.%s", "AM", UserBaseInfo.getUserId(), System.currentTimeMillis(), new Random().nextInt(9000)+1000, "jpg");
            photoPath = String.format(Locale.ENGLISH, "%s%s", SDCardConfig.CAMERA_ALBUM_TEMP_PATH, photoName);
            /**创建临时文件*/
            SDCardUtils.createFile(photoPath);
            /**保存临时文件*/
            BitmapUtils.saveBitmapToFile(newBmp, photoPath,
                    512000);
        }
        // Both bitmaps are released after saving. The isRecycled check on newBmp stops a second
        // recycle when it is the same object as srcBmp.
        if(srcBmp != null && !srcBmp.isRecycled()){
            srcBmp.recycle();
        }
        if(newBmp != null && !newBmp.isRecycled()){
            newBmp.recycle();
        }
        return photoPath;
    }
}
