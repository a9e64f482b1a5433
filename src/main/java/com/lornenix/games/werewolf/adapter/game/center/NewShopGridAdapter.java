/*
 * Grid adapter for shop products that keeps its own product list, refilled by setProductList. Each
 * cell shows a price, an optional extra text, a name and an image. The cell stores its product as
 * a tag, and one click listener shared by all cells reads that tag and opens BuyProductActivity
 * with the product as an extra.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.pay.BuyProductActivity;
import com.lornenix.games.werewolf.info.homepage.ShopProductInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:商店界面GridView的自定义适配器
 */
public class NewShopGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShopProductInfo> productList;
	private DisplayImageOptions mDisplayOptions;
	/**
	 * One listener serves every cell and finds its product in the clicked view's tag. The
	 * instanceof check skips views whose tag is missing or holds something else.
	 */
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            // item 跳转到详情
        	if(v != null && v.getTag(R.id.tag_item_data) != null && v.getTag(R.id.tag_item_data) instanceof ShopProductInfo){
        		ShopProductInfo product = ((ShopProductInfo)v.getTag(R.id.tag_item_data));
        		Intent intent = new Intent();
        		intent.setClass(mContext, BuyProductActivity.class);
        		intent.putExtra("product_info", product);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		mContext.startActivity(intent);
        	}
        }
    };
	
	public NewShopGridAdapter(Context context){
		this.mContext = context;
		productList = new ArrayList<ShopProductInfo>();
		// gc_overtime is the placeholder picture the image loader options fall back to.
		mDisplayOptions = LoadImageUtils.getBuilder(R.mipmap.gc_overtime).build();
	}
	
	/**
	 * Copies the given elements into the adapter's own list, so later changes to the caller's list
	 * don't affect the grid until this method is called again. A null argument makes addAll throw.
	 */
	public void setProductList(List<ShopProductInfo> productList){
		this.productList.clear();
		this.productList.addAll(productList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it isn't stable when the list is refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext)
					.inflate(R.layout.new_store_product_item, null);
			viewHolder.cost = (TextView)convertView.findViewById(R.id.tv_store_item_cost);
			viewHolder.productInfo = convertView.findViewById(R.id.rl_store_item_img);
			viewHolder.ownDays = (TextView)convertView.findViewById(R.id.tv_store_item_owndays);
			viewHolder.productName = (TextView)convertView.findViewById(R.id.tv_store_item_name);
			viewHolder.productImg = (ImageView)convertView.findViewById(R.id.iv_store_item_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final ShopProductInfo product = productList.get(position);
		// A null product skips binding, and the cell keeps whatever the recycled view showed.
		if(viewHolder != null && product != null){
			viewHolder.cost.setText(String.valueOf(product.getPrice()));
			// The extra text is shown only when it isn't null or empty. Visibility is set both
			// ways because recycled cells may carry the other state.
			if(!TextUtils.isEmpty(product.getShowText())){
				viewHolder.ownDays.setText(product.getShowText());
				viewHolder.ownDays.setVisibility(View.VISIBLE);
			}else{
				viewHolder.ownDays.setVisibility(View.GONE);
			}
			viewHolder.productName.setText(product.getName());
			ImageLoader.getInstance().displayImage(product.getImg(), viewHolder.productImg, mDisplayOptions);
			
			// The tag is replaced on every bind, so a recycled cell opens the product it currently
			// shows, not the one it was created for.
			convertView.setTag(R.id.tag_item_data, product);
			convertView.setOnClickListener(mClickListener);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView ownDays;//商品拥有的天数
		TextView productName;//商品名称
		TextView cost;//商品的售价
		ImageView productImg;//商品的图片
		View productInfo;//商品的信息（拥有的天数，商品名称）
	}

}
