/*
 * Pages through full-size photos, each given as a local path or a network URL, with one zoomable
 * image view per entry. The view list is built in the constructor and kept index-aligned with the
 * path list, and remove drops the entry from both. Because getItemPosition always answers
 * POSITION_NONE, the pager rebuilds every page after a change, reusing the stored views and
 * reloading each image. savePhoto renders the chosen page's view to a bitmap and writes it through
 * a Task posted with postToBackground. It then broadcasts a media scan and shows a toast through a
 * second Task posted with postToUI.
 */
package com.lornenix.games.werewolf.adapter.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.widget.photo.ZoomImageView;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPreviewAdapter extends PagerAdapter {

	private Context mContext;
	
	/**
	 * Filled from the caller's list, so later changes to that list do not alter the pages.
	 */
	private final ArrayList<String> mDataSet = new ArrayList<String>();
	
	private final ArrayList<ZoomImageView> mViews = new ArrayList<ZoomImageView>();
	
	private ImageLoader mImageLoader;
	
	private DisplayImageOptions mImageOptions;
	
	/**
	 * @param dataSet <br />元素值是原始路径、网络url
	 */
	public PhotoPreviewAdapter(Context context, ArrayList<String> dataSet, 
			ZoomImageView.OnSingleTapConfirmListener onSingleTapConfirmListener) {
		this.mContext = context;
		this.mDataSet.addAll(dataSet);
		
		this.mImageLoader = ImageLoader.getInstance();
		// NONE_SAFE avoids scaling the decoded image except where it must be reduced to be
		// displayable, leaving enlargement to the zoom view.
		this.mImageOptions = LoadImageUtils.getBuilder().imageScaleType(ImageScaleType.NONE_SAFE)
				.build();
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Creates one view per entry, and the loop order does not matter since every view is set
		// up the same way.
		for(int i = dataSet.size() - 1; i >= 0; i--) {
			ZoomImageView view = new ZoomImageView(context);
			view.setOnSingleTapConfirmListener(onSingleTapConfirmListener);
			view.setLayoutParams(lp);
			this.mViews.add(view);
		}
	}
	
	@Override
	public int getCount() {
		return this.mDataSet.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void remove(int position) {
		// Each list is bounds-checked separately, and notifyDataSetChanged runs even for an
		// out-of-range position, so a bad index changes nothing but still refreshes the pager.
		if(position >= 0 && position < this.mDataSet.size()) {
			this.mDataSet.remove(position);
		}
		
		if(position >= 0 && position < this.mViews.size()) {
			this.mViews.remove(position);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		ZoomImageView childView = this.mViews.get(position);
		container.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		String photoPath = this.mDataSet.get(position);
		if(URLUtil.isNetworkUrl(photoPath)) {
			
			mImageLoader.displayImage(photoPath, childView, this.mImageOptions);
			
		} else {
			String imageUrl = Uri.fromFile(new File(photoPath)).toString();
			
			mImageLoader.displayImage(Uri.decode(imageUrl), childView, this.mImageOptions);
		}
		
		
		return childView;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Makes the pager destroy and re-instantiate every page on notifyDataSetChanged, which
		// keeps pages matched to positions after remove shifts both lists.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
	
	public void savePhoto(int position) {
		// Position must index mViews, since an out-of-range value throws from get.
		ZoomImageView imageView = this.mViews.get(position);
		if(imageView != null) {
			saveBitmap(getViewBitmap(imageView));
		}
	}
	
    public String getPhotoPath(int position) {
        if (position >= 0 && position < this.mDataSet.size()) {
            return this.mDataSet.get(position);
        }

        return null;
    }
    
	/**
	 * 保存图片
	 * @param bitmap
	 */
	private void saveBitmap(final Bitmap bitmap) {
		if(bitmap != null) {
			new Task(0, new ITaskHandler() {
				
				@Override
				public void handler(Task task, int key, Object[] args) {
					String path = SDCardConfig.PHOTO;

					// The directory, including any missing parents, is created only when the
					// configured path is non-empty.
					if (!path.isEmpty()) {
						File fileDir = new File(path);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						
					}
					
					String pictureName = System.currentTimeMillis() + "_figure.jpg";
					boolean saved = false;
					
					try {
						
						// 保存图片

						File file = new File(path, pictureName);
						FileOutputStream fos = new FileOutputStream(file);
						
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						
						fos.flush();
						fos.close();
						// Set only after the stream is flushed and closed, so the success toast
						// appears only for a complete write; on an exception the stack trace is
						// printed and no toast is shown.
						saved = true;
						
						// 发送广播更新媒体数据库
						
						if(mContext != null) {
							// Asks the media scanner to index the new file so that gallery apps
							// can list it.
							mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
						}
					} catch(FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if(saved && mContext != null) {
							new Task(1, new ITaskHandler() {
								
								@Override
								public void handler(Task task, int key, Object[] args) {
									if(mContext != null) {
										PromptToast.make(mContext, mContext.getString(R.string.photo_preview_act_save_success)).show();
									}
								}
							}).postToUI();
						}
					}
				}
			}).postToBackground();
		}
	}
	
	/**
	 * 将View转为Bitmap<br />
	 * 取不到绘图缓存时，改为在Canvas上直接绘制View。
	 */
	private Bitmap getViewBitmap(View v) {
		
		Bitmap bitmap = null;
		
		if (v != null) {
			// Focus and pressed states are cleared first so their highlights are not captured in
			// the image.
			v.clearFocus();
			v.setPressed(false);
			
			// The caching flag and the cache background colour are saved here and restored once a
			// bitmap has been taken.
			boolean WillNotCacheDrawing = v.willNotCacheDrawing();
			v.setWillNotCacheDrawing(false);
			
			int color = v.getDrawingCacheBackgroundColor();
			v.setDrawingCacheBackgroundColor(0);
			// An old cache built with a non-zero background is discarded so the rebuild uses the
			// new transparent one.
			if(color != 0) {
				v.destroyDrawingCache();
			}
			
			v.buildDrawingCache();
			
			Bitmap cacheBitmap = v.getDrawingCache();
			
			// The cache can be null, for example when the view is too large for it. In that case
			// the view is drawn onto a new RGB_565 bitmap as wide as the view and as tall as the
			// default display.
			if(cacheBitmap == null && mContext != null) {  
		        try {  
		        	WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		        	
		        	cacheBitmap = Bitmap.createBitmap(v.getWidth(), wm.getDefaultDisplay().getHeight(), Bitmap.Config.RGB_565);

		        	Canvas c = new Canvas(cacheBitmap);
		            v.draw(c);  
		        } catch(Exception e) {  
		        	cacheBitmap = null;
		        }  
		    }
			
			if(cacheBitmap != null) {
				// A bitmap is taken from the cache before destroyDrawingCache releases it.
				bitmap = Bitmap.createBitmap(cacheBitmap);
				
				v.destroyDrawingCache();
	            v.setWillNotCacheDrawing(WillNotCacheDrawing);
	            v.setDrawingCacheBackgroundColor(color);
			}
			
		}
		
		return bitmap;
	}
}
