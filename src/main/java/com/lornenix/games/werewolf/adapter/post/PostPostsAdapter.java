/*
 * Shows local photos in a grid followed by one add-picture cell, with nine cells at most. getCount
 * adds the extra cell before the cap, and getView draws the add icon only at the position just
 * past the last photo. Each image view is tagged with the path it shows, or "" for the add cell,
 * and each row with its PhotoInfo or null.
 */
package com.lornenix.games.werewolf.adapter.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PostPostsAdapter extends AbsBaseAdapter<PhotoInfo> {

	static class ViewHolder {
		ImageView postFigureIv;
	}

	/**
	 * Cell cap shared by photos and the add cell.
	 */
	private final int MAX_FIGURE_COUNT = 9;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public PostPostsAdapter(Context context) {
		super(context);
		this.mImageLoader = ImageLoader.getInstance();
		this.mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// With 3 photos there are 4 cells and position 3 is the add cell. With 9 or more photos
		// there are 9 cells and no add cell.
		return Math.min(super.getCount() + 1, MAX_FIGURE_COUNT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.post_posts_grid_item_layout, null);
			holder.postFigureIv = (ImageView) convertView.findViewById(R.id.iv_post_item_figure);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoInfo info = getItem(position);
		if (null == info) {
			// A null row tag lets a tap on the add cell be told apart from a photo.
			if (position == super.getCount()) {
				holder.postFigureIv.setTag(R.id.tag_item_data, "");
				mImageLoader.displayImage("drawable://" + R.mipmap.post_newpic, holder.postFigureIv);
				convertView.setTag(R.id.tag_item_data, null);
			}
		} else {
			convertView.setTag(R.id.tag_item_data, info);
			// Prefers the thumbnail file and falls back to the full photo path when the thumbnail
			// is empty. The tag records whichever path is shown.
			if (TextUtils.isEmpty(info.getThumbnail())) {
				// 缓存路径为空
				holder.postFigureIv.setTag(R.id.tag_item_data, info.getPhotoPath());
				mImageLoader.displayImage("file://" + info.getPhotoPath(), holder.postFigureIv, this.mImageOptions);
			} else {
				holder.postFigureIv.setTag(R.id.tag_item_data, info.getThumbnail());
				mImageLoader.displayImage("file://" + info.getThumbnail(), holder.postFigureIv, this.mImageOptions);
			}
		}
		return convertView;
	}
}
