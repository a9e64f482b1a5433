/*
 * Binds photo entries to cells that show a thumbnail and, unless the adapter is in single-select
 * mode, a selection marker. Each cell is inflated once and reused through a ViewHolder. Both image
 * views share the one click listener given at construction and carry the current PhotoInfo as
 * their tag, so the listener can tell which photo was tapped. Thumbnails are read from a local
 * file and loaded through the shared image loader with disk caching on.
 */
package com.lornenix.games.werewolf.adapter.photo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 相册详情
 */
public class AlbumDetailAdapter extends AbsBaseAdapter<PhotoInfo> {
	
	/**
	 * Fixed for the adapter's lifetime, so marker visibility and listener wiring are decided once
	 * per inflated cell and stay valid when the cell is reused.
	 */
	private boolean mIsSingle = false;		//单选时不显示选中标记
	
	private ImageLoader mImageLoader;
	
	private DisplayImageOptions mImageOptions;
	
	/**
	 * 事件监听
	 */
	private OnBaseClickListener mClickListener;
	
	public AlbumDetailAdapter(Context context, boolean isSingle, OnBaseClickListener clickListener) {
		super(context);
		
		this.mIsSingle = isSingle;
		this.mImageLoader = ImageLoader.getInstance();
		this.mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
		.cacheOnDisk(true)
		.build();
		this.mClickListener = clickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.album_detail_item_layout, null);
			
			viewHolder.itemSelectedIv = (ImageView) convertView.findViewById(R.id.iv_item_selected);
			viewHolder.itemSelectedIv.setVisibility(this.mIsSingle ? View.GONE : View.VISIBLE);
			
			viewHolder.photoThumbnailIv = (ImageView) convertView.findViewById(R.id.iv_photo_thumbnail);
			
			if(!this.mIsSingle) {
				viewHolder.itemSelectedIv.setOnClickListener(this.mClickListener);
			}
			
			viewHolder.photoThumbnailIv.setOnClickListener(this.mClickListener);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PhotoInfo item = getItem(position);
		if(item != null) {
			
			// The tags are rewritten on every bind because a recycled cell still holds the
			// previous row's item.
			viewHolder.photoThumbnailIv.setTag(item);
			viewHolder.itemSelectedIv.setTag(item);
			if(!this.mIsSingle) {
				viewHolder.itemSelectedIv.setSelected(item.isSelected());
			}
			
            String path;
            // Falls back to the full photo path when no thumbnail path is set, so a photo with no
            // thumbnail but the path /sdcard/DCIM/a.jpg loads a.jpg itself.
            if (TextUtils.isEmpty(item.getThumbnail())) {
                path = item.getPhotoPath();
            } else {
                path = item.getThumbnail();
            }
            
            if(!TextUtils.isEmpty(path)) {
            	File file = new File(path);
            	if(file.exists()) {
            		String imageUrl = Uri.fromFile(file).toString();
            		
            		this.mImageLoader.displayImage(Uri.decode(imageUrl), viewHolder.photoThumbnailIv, this.mImageOptions);
            	} else {
            		// An empty URI still goes through the loader, so a recycled cell is reset
            		// instead of keeping the previous row's photo.
            		this.mImageLoader.displayImage("", viewHolder.photoThumbnailIv, this.mImageOptions);
            	}
            	
            } else {
            	this.mImageLoader.displayImage("", viewHolder.photoThumbnailIv, this.mImageOptions);
            }

		}
		
		return convertView;
	}

	static class  ViewHolder {
		ImageView itemSelectedIv;
		ImageView photoThumbnailIv;
	}
	
}
