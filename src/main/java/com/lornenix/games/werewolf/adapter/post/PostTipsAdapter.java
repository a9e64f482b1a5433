/*
 * Pages through tips, each showing the author's avatar, nickname and content; tapping the avatar
 * opens that author's personal page. setTipsList swaps in a new list and notifies. getItemPosition
 * forces every page to be rebuilt after that. Each page view is created on demand, returned as its
 * own key object, and removed in destroyItem.
 */
package com.lornenix.games.werewolf.adapter.post;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.info.posts.TipsInfo;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class PostTipsAdapter extends PagerAdapter {

	private Context mContext;
	private List<TipsInfo> tipsList;
	/**
	 * Avatar options with a round displayer and a circular default image.
	 */
	private DisplayImageOptions mOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
			.displayer(new CircleBitmapDisplayer()).build();

	public PostTipsAdapter(Context context) {
		this.mContext = context;
		tipsList = new ArrayList<TipsInfo>();
	}

	/**
	 * 设置Tips数据
	 */
	public void setTipsList(List<TipsInfo> tipsList) {
		// Stores the given list itself. getCount calls size on it, so it must not be null.
		this.tipsList = tipsList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, then added to the container explicitly below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.post_tips_item_layout, container, false);
		if (tipsList != null && tipsList.size() >= position) {
			TipsInfo tempInfo = tipsList.get(position);
			if (tempInfo != null) {
				ImageView icon = (ImageView) view.findViewById(R.id.iv_tipsitem_icon);
				icon.setOnClickListener(mClickListener);
				// The tag carries the tip, so the click listener knows whose page to open.
				icon.setTag(tempInfo);
				// Expects the tip's owner user and avatar info to be non-null.
				ImageLoader.getInstance().displayImage(tempInfo.getOwnerUser().getAvatarInfo().getSmall(), icon, mOptions);
				TextView name = (TextView) view.findViewById(R.id.tv_tipsitem_name);
				name.setText(tempInfo.getOwnerUser().getNickname());
				BaseTextView content = (BaseTextView) view.findViewById(R.id.tv_tipsitem_content);
				content.setText(tempInfo.getContent());
			}
		}
		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return tipsList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and recreate every page after
		// notifyDataSetChanged, so a replaced list is shown at once.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key returned from instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Reads the TipsInfo tagged on the avatar and opens its author's page.
	 */
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {

		@Override
		public void onBaseClick(View v) {
			// 跳到用户页面
			JumpUtils.jumpToPersonalInfo(mContext, (TipsInfo) v.getTag());
		}
	};
}
