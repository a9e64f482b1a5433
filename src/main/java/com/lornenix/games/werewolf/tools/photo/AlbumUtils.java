/*
 * Scans the device's external image store and groups the photos that still exist on disk into
 * albums keyed by bucket id, then hands the album list to a listener. buildAlbumList(boolean)
 * either replays the static cached result or starts a rescan through a Task posted with
 * postToBackground. A rescan first fills the image-id-to-thumbnail map, then walks the image rows
 * and builds the album cache. It then posts executeResult through a Task posted with postToUI. The
 * cache is static, so every instance shares the last scan.
 */
package com.lornenix.games.werewolf.tools.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.SparseArray;

import com.lornenix.games.werewolf.info.photo.AlbumInfo;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.ui.utils.SDCardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumUtils {

	/**
	 * Image id to thumbnail file path, rebuilt on every scan by buildThumbnail; it must be filled
	 * before getThumbnail is used in the image loop.
	 */
	private SparseArray<String> mThumbnailArray = null;
	/**
	 * Static and shared by all instances; null means no scan has stored a result yet or the last
	 * scan found no album.
	 */
	private static SparseArray<AlbumInfo> mAlbumArray = null;
	public static final int DEFAULT_ALBUM_ID = Integer.MIN_VALUE;

	/**
	 * Held weakly so this helper does not keep the activity alive; each scan stops early if the
	 * activity is gone or finishing.
	 */
	private final WeakReference<Activity> mWeakReference;

	private IAlbumBuildListener mAlbumBuildListener;

	public AlbumUtils(Activity activity) {
		mWeakReference = new WeakReference<Activity>(activity);
	}

	public interface IAlbumBuildListener{
		public void onResult(ArrayList<AlbumInfo> result);
	}

	/**
	 * Returns false while the last scan found no album (or none ran). It sorts each album's photos before
	 * delivering, and returns true even when no listener is set.
	 */
	private boolean executeResult() {
		boolean isExecutor = false;
		if(mAlbumArray != null) {
			int size = mAlbumArray.size();
			ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>(size);
			AlbumInfo tempAlbum;
			for(int i = 0; i < size; i++) {
				tempAlbum = mAlbumArray.valueAt(i);
				tempAlbum.sortPhotoArray(false);
				list.add(tempAlbum);
			}

			if(mAlbumBuildListener != null) {
				mAlbumBuildListener.onResult(list);
			}
			isExecutor = true;
		}
		return isExecutor;
	}

	public void buildAlbumList(boolean isCacheResult) {
		// Short-circuits: with isCacheResult false, executeResult is never called and a rescan
		// always runs; with true, the cache is delivered and a rescan runs only when executeResult
		// returns false.
		if(!isCacheResult || !executeResult()) {
			new Task(0, new ITaskHandler(){
				@Override
				public void handler(Task task, int id, Object[] params) {
					buildAlbumList();
				}
			}).postToBackground();
		}
	}

	private void buildAlbumList() {
		Activity activity = mWeakReference.get();
		if(activity == null || activity.isFinishing()) {
			return;
		}
		ContentResolver contentResolver = activity.getContentResolver();
		if(contentResolver == null) {
			return;
		}
		// Thumbnails are loaded first so getThumbnail can find them inside the image loop below.
		buildThumbnail(contentResolver);

		final String[] albumColumns = new String[]{"_id", "bucket_id",
				"_data", "bucket_display_name",
				"datetaken"
		};
		// Newest-modified first, so the first row seen for a bucket, which is its most recently
		// modified photo, sets the album cover.
		final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, albumColumns, 
				null, null, orderBy);
		String thumbnail = null;
		String photoPath;
		AlbumInfo albumInfo;
		SparseArray<AlbumInfo> albumArray = new SparseArray<AlbumInfo>();
		if(cursor != null && cursor.getCount() > 0){
			int idIndex = cursor.getColumnIndex("_id");
			int dataIndex = cursor.getColumnIndex("_data");
			int displayIndex = cursor.getColumnIndex("bucket_display_name");
			int bucketIdIndex = cursor.getColumnIndex("bucket_id");
			int takenTimeIndex = cursor.getColumnIndex("datetaken");
			while(cursor.moveToNext()){
				photoPath = cursor.getString(dataIndex);
				// Rows whose file no longer exists are skipped; a bucket whose files are all
				// missing never becomes an album.
				if(!SDCardUtils.isPathExist(photoPath)) {
					continue;
				}
				//获取专辑中一张照片的id
				int photoId = cursor.getInt(idIndex);
				int bucketId = cursor.getInt(bucketIdIndex);
				long takenTime = cursor.getLong(takenTimeIndex);
				//获取专辑名称
				String bucketName = cursor.getString(displayIndex);
				thumbnail = getThumbnail(photoId);
				albumInfo = albumArray.get(bucketId);
				if(albumInfo == null) {
					albumInfo = new AlbumInfo();
					albumInfo.setAlbumId(bucketId);
					// Falls back to the full photo path when that photo has no thumbnail row.
					albumInfo.setAlbumFigure(thumbnail == null? photoPath : thumbnail);
					albumInfo.setAlbumName(bucketName);
					albumArray.put(bucketId, albumInfo);
				}
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setPhotoId(photoId);
				photoInfo.setPhotoPath(photoPath);
				photoInfo.setThumbnail(thumbnail);
				photoInfo.setSelected(false);
				photoInfo.setDateTaken(takenTime);
				albumInfo.addPhoto(photoInfo);
			}
		}

		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		if(cursor != null) {
			// A null cursor keeps the previous cache; a query whose rows all get skipped stores
			// null, so the next cached call rescans.
			mAlbumArray = albumArray.size() > 0 ? albumArray : null;
		}

		// Posted even when no album was found; executeResult then does nothing and the listener is
		// not called.
		new Task(1, new ITaskHandler(){
			@Override
			public void handler(Task task, int id, Object[] params) {
				executeResult();
			}
		}).postToUI();
	}

	private String getThumbnail(int photoId) {
		// Null before the first buildThumbnail; SparseArray.get also returns null for an image
		// with no thumbnail row.
		return mThumbnailArray == null ? null : mThumbnailArray.get(photoId);
	}

	private void buildThumbnail(ContentResolver contentResolver) {
		if(contentResolver == null) {
			return;
		}
		mThumbnailArray = new SparseArray<String>();
		String[] filePathColumn = new String[]{Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
		Cursor cursor = Thumbnails.query(contentResolver, Thumbnails.EXTERNAL_CONTENT_URI, filePathColumn);
		if(cursor != null && cursor.getCount() > 0){
			int imageIdIndex = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataIndex = cursor.getColumnIndex(Thumbnails.DATA);
			while(cursor.moveToNext()){
				// If two rows share an image id, the later row's path overwrites the earlier one.
				mThumbnailArray.put(cursor.getInt(imageIdIndex), cursor.getString(dataIndex));
			}
		}

		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public void setAlbumBuildListener(IAlbumBuildListener l) {
		mAlbumBuildListener = l;
	}
}
