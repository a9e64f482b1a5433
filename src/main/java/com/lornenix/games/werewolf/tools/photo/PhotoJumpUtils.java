/*
 * Launches photo-related screens with startActivityForResult: the system camera writing to a
 * chosen file, the trim screen, and the album list and album detail screens. The shorter overloads
 * fill in default request codes from IntentCode and pass on to the full forms. openCamera stores
 * the output path in mCameraFilePath, so the caller can read it with getCameraFilePath when the
 * result comes back. Every launch returns without doing anything when the held activity is gone or
 * finishing.
 */
package com.lornenix.games.werewolf.tools.photo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.photo.PhotoTrimActivity;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoJumpUtils {

	private final WeakReference<Activity> mWeakReference;
	/**
	 * Set only by openCamera after the camera probe succeeds, so it still holds null or the
	 * previous path if that call stopped early.
	 */
	private String mCameraFilePath = null;

	public PhotoJumpUtils(Activity activity) {
		mWeakReference = new WeakReference<Activity>(activity);
	}

	public String createFileName() {
		// Joins the temp folder, user id and current milliseconds with no separator between folder
		// and id, e.g. user 42 gives "<folder>42_123456789.jpg".
		return SDCardConfig.CAMERA_ALBUM_TEMP_PATH + UserBaseInfo.getUserId() + "_" + System.currentTimeMillis()	+ ".jpg";
	}

	public String getCameraFilePath(){
		return mCameraFilePath;
	}

	/**
	 * 跳转到系统拍照中
	 */
	public void openCamera() {
		openCamera(IntentCode.REQUEST_CODE_CAMERA);
	}

	public void openCamera(int requestCode) {
		openCamera(createFileName(), requestCode);
	}
	/**
	 * @Description 跳转到系统拍照中
	 */
	public void openCamera(String filePath, int requestCode) {

		Activity activity = mWeakReference.get();
		if(activity == null || activity.isFinishing()) {
			return;
		}

		// 尝试打开相机以检测拍照权限
		Camera camera = null;
		try {
			// Opening and releasing the camera right away acts as a probe; a RuntimeException is
			// swallowed and leaves camera null.
			camera = Camera.open();
		}catch (RuntimeException e) {

		}finally {
			if(camera != null){
				camera.release();
			}else {
				PromptToast.make(activity, R.string.error_not_camera_permission).show();
				// This return inside finally ends the method, so no intent is sent when the probe
				// failed.
				return;
			}
		}

		File file = new File(filePath);
		File dir = file.getParentFile();
		if(!dir.exists()) {
			// The parent folder is created so the camera app has somewhere to write the output
			// file.
			dir.mkdirs();
		}
		mCameraFilePath  = file.getAbsolutePath();

		Uri uri = Uri.fromFile(file);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("orientation", 0);
		// "output" is the key of MediaStore.EXTRA_OUTPUT; with it the camera app writes the full
		// image to this uri instead of returning a small bitmap.
		intent.putExtra("output", uri);

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 剪切图片
	 * @param path
	 */
	public void trimPhoto(String path) {
		trimPhoto(path, IntentCode.REQUEST_CODE_CROPPED_PHOTO);
	}

	/**
	 * 剪切图片
	 * @param path
	 */
	public void trimPhoto(String path, int requestCode) {
		Activity activity = mWeakReference.get();
		if(activity == null || activity.isFinishing()) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(activity, PhotoTrimActivity.class);
		// SINGLE_TOP reuses the target activity if it is already on top instead of stacking a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// This key must match the one the trim screen reads.
		intent.putExtra("file_Path", path);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 打开相册  
	 * @param photoSize
	 * @param autoAlbumDetail 是否自动进入相册详情
	 */
	public void openAlbumList(int photoSize, boolean autoAlbumDetail) {
		openAlbumList(photoSize, null, autoAlbumDetail);
	}
	
	/**
	 * 打开相册  
	 * @param photoSize
	 * @param autoAlbumDetail 是否自动进入相册详情
	 */
	public void openAlbumList(int photoSize, List<PhotoInfo> selectedArray, boolean autoAlbumDetail) {
		openAlbumList(IntentCode.REQUEST_CODE_ALBUM_LIST, photoSize, autoAlbumDetail, selectedArray);
	}

	/**
	 * 打开相册 
	 * @param requestCode
	 * @param photoSize
	 * @param autoAlbumDetail 是否自动进入相册详情
	 */
	public void openAlbumList(int requestCode, int photoSize, boolean autoAlbumDetail) {
		openAlbumList(requestCode, photoSize, autoAlbumDetail, null);
	}


	/**
	 * 打开相册
	 * @param requestCode
	 * @param photoSize
	 * @param autoAlbumDetail 是否自动进入相册详情
	 */
	public void openAlbumList(int requestCode, int photoSize, boolean autoAlbumDetail, List<PhotoInfo> selectedArray) {
		Activity activity = mWeakReference.get();
		if(activity == null || activity.isFinishing()) {
			return;
		}
		// Implicit action, so an activity must declare a matching intent filter or the launch
		// fails.
		Intent intent = new Intent("com.dravoza.intent.action.ALBUM_LIST");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("max_photo_size", photoSize);
		intent.putExtra("auto_album_detail", autoAlbumDetail);

		// The list is copied into an ArrayList because putParcelableArrayListExtra takes that
		// type; the extra is left out when CollectionUtils.isEmpty reports the list empty.
		if(!CollectionUtils.isEmpty(selectedArray)) {
			ArrayList<PhotoInfo> tempList = new ArrayList<PhotoInfo>();
			tempList.addAll(selectedArray);
			intent.putParcelableArrayListExtra("selected_photos", tempList);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 进入相册详情
	 * @param photoSize
	 * @param albumId
	 * @param selectedArray
	 */
	public void openAlbumDetail(int photoSize, int albumId,
			ArrayList<PhotoInfo> selectedArray) {
		openAlbumDetail(IntentCode.REQUEST_CODE_ALBUM_DETAIL,
				photoSize, albumId, selectedArray);
	}


	/**
	 * 进入相册详情
	 * @param requestCode
	 * @param photoSize
	 * @param albumId
	 * @param selectedArray
	 */
	public void openAlbumDetail(int requestCode, int photoSize, int albumId,
	                            ArrayList<PhotoInfo> selectedArray) {
		Activity activity = mWeakReference.get();
		if(activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent("com.dravoza.intent.action.ALBUM_DETAIL");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("album_id", albumId);
		intent.putExtra("max_photo_size", photoSize);
		// Unlike openAlbumList, the selection is put as given, including null.
		intent.putParcelableArrayListExtra("selected_photos", selectedArray);
		activity.startActivityForResult(intent, requestCode);
	}
}
