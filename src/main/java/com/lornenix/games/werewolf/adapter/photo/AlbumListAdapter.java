/*
 * Fills a list of albums, showing each album's name, photo count and a cover image read from a
 * local file. Rows are inflated once and reused through a ViewHolder kept in the default view tag.
 * The album id goes into a separate keyed tag so that other code holding the row can find its
 * album. Covers use the shared image loader without disk caching.
 */
package com.lornenix.games.werewolf.adapter.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.photo.AlbumInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 相册列表
 */
public class AlbumListAdapter extends AbsBaseAdapter<AlbumInfo> {
	
	private ImageLoader mImageLoader;
	
	private DisplayImageOptions options;
	
	public AlbumListAdapter(Context context) {
		super(context);
		
		this.mImageLoader = ImageLoader.getInstance();
		
		this.options = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
		.cacheOnDisk(false)
		.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.album_list_item_layout, null);
			
			viewHolder.albumFigureIv = (ImageView) convertView.findViewById(R.id.iv_album_figure);
			viewHolder.albumNameTv = (TextView) convertView.findViewById(R.id.tv_album_name);
			viewHolder.photoCountTv = (TextView) convertView.findViewById(R.id.tv_photo_count);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AlbumInfo item = getItem(position);
		if(item != null) {
			// A keyed tag is needed because the default tag already holds the ViewHolder, and
			// overwriting it would break reuse.
			convertView.setTag(R.id.tag_item_data, Integer.valueOf(item.getAlbumId()));
			
			viewHolder.albumNameTv.setText(item.getAlbumName());
			// Converted to text so setText does not treat the count as a string resource id.
			viewHolder.photoCountTv.setText(String.valueOf(item.getPhotoCount()));
			
			// Covers are local files, loaded through the file scheme.
			this.mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(item.getAlbumFigure()), viewHolder.albumFigureIv, this.options);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView albumFigureIv;
		TextView  albumNameTv;
		TextView  photoCountTv;
	}
	
}
