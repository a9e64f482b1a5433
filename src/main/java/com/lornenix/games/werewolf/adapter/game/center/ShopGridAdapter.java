/*
 * Feeds a grid of shop products. Each cell shows the product's Android price, its name and an
 * image fetched through the universal image loader, plus an own-days label that appears only when
 * that count is positive. The product list starts empty and is replaced as a whole by
 * setProductList, which triggers a redraw. When a click listener is given to the constructor, the
 * buy button and image area of every cell forward clicks to it, and tags on those views identify
 * the product.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.ShapeButton;

import java.util.ArrayList;

public class ShopGridAdapter  extends BaseAdapter {

	/**
	 * Optional: when null, getView attaches no click handling, so cells from the one-argument
	 * constructor are display only.
	 */
	private OnBaseClickListener mBuyButtonClickListener;
	private Context                mContext;
	private ArrayList<ProductInfo>   productList;
	private DisplayImageOptions mDisplayOptions;
	
	public ShopGridAdapter(Context context) {
		this.mContext = context;
		
		productList = new ArrayList<ProductInfo>();
		// Image options are built once here and reused for every cell's image load.
		mDisplayOptions = LoadImageUtils.getBuilder(R.mipmap.gc_overtime).build();
		
	}

	public ShopGridAdapter(Context context, OnBaseClickListener buyButtonClickListener) {
		this.mContext = context;
		
		productList = new ArrayList<ProductInfo>();
		mDisplayOptions = LoadImageUtils.getBuilder(R.mipmap.gc_overtime).build();
		
		mBuyButtonClickListener = buyButtonClickListener;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes show up
	 * at the next redraw; a null list would make getCount throw.
	 */
	public void setProductList(ArrayList<ProductInfo> productList){
		this.productList = productList;
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the slot, not the product, when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// A new cell is inflated and its child views looked up once; recycled cells reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.store_product_item, null);
			
			viewHolder.cost = (TextView) convertView.findViewById(R.id.tv_store_item_cost);
			viewHolder.productInfo = convertView.findViewById(R.id.rl_store_item_img);
			viewHolder.ownDays = (TextView) convertView .findViewById(R.id.tv_store_item_owndays);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.tv_store_item_name);
			viewHolder.productImg = (ImageView) convertView.findViewById(R.id.iv_store_item_img);
			viewHolder.buyButton = (ShapeButton) convertView.findViewById(R.id.sb_store_item_buy);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ProductInfo info = productList.get(position);
		if (viewHolder != null && info != null) {
			
			viewHolder.cost.setText(String.valueOf(info.getAndroidPrice()));
			
			// Example: ownDays 7 formats the own-days string with 7 and shows it, while 0 or less
			// hides the label with GONE so it takes no space.
			if(info.getOwnDays() > 0){
				viewHolder.ownDays.setText(mContext.getString(R.string.game_center_fragment_label_own_days, info.getOwnDays()));
				viewHolder.ownDays.setVisibility(View.VISIBLE);
			}else {
				viewHolder.ownDays.setVisibility(View.GONE);
			}
			
			viewHolder.productName.setText(info.getName());
			
			ImageLoader.getInstance().displayImage(info.getImg(), viewHolder.productImg, mDisplayOptions);
			
			// Tags are reset on every bind so a recycled button never carries the previous row's
			// product; tag_item_view hands the listener this cell's own-days label.
			if(mBuyButtonClickListener != null){
				viewHolder.buyButton.setTag(R.id.tag_item_data, info);
				viewHolder.buyButton.setTag(R.id.tag_item_view, viewHolder.ownDays);
				viewHolder.buyButton.setOnClickListener(mBuyButtonClickListener);
				
				// The image area carries the product in its plain tag, not under tag_item_data as
				// the button does, so the listener must read each view's tag accordingly.
				viewHolder.productInfo.setTag(info);
				viewHolder.productInfo.setOnClickListener(mBuyButtonClickListener);
			}
			
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView         cost;
		View               productInfo;
		TextView         ownDays;
		TextView         productName;
		ImageView       productImg;
		ShapeButton buyButton;
		
	}
	
}
