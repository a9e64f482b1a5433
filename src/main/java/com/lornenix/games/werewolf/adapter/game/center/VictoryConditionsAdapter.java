/*
 * Lists victory conditions with one row per item, showing the item's title, its content text and a
 * circular image loaded by the shared image loader. Rows are recycled through a holder kept in the
 * view tag, and items come from the base adapter through getItem.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.game.rule.VictoryConditionInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

public class VictoryConditionsAdapter extends AbsBaseAdapter<VictoryConditionInfo> {
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Options are built once for all rows, and CircleBitmapDisplayer crops each loaded image to a
	 * circle.
	 */
	private DisplayImageOptions mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
			.displayer(new CircleBitmapDisplayer())
			.build();

	public VictoryConditionsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.victory_condition_item_layout, null);
			holder.roleAvatarIv = (ImageView) convertView.findViewById(R.id.iv_role_avatar);
			holder.roleNameTv = (BaseTextView) convertView.findViewById(R.id.tv_role_name);
			holder.roleVictoryTv = (BaseTextView) convertView.findViewById(R.id.tv_role_victory);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VictoryConditionInfo userVictoryConditionInfo = getItem(i);
		// A null item leaves a recycled row showing whatever it displayed last.
		if(userVictoryConditionInfo != null){
			holder.roleNameTv.setText(userVictoryConditionInfo.getTitle());
			holder.roleVictoryTv.setText(userVictoryConditionInfo.getContent());
			mImageLoader.displayImage(userVictoryConditionInfo.getImage(), holder.roleAvatarIv, mImageOptions);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView roleAvatarIv;
		BaseTextView roleNameTv;
		BaseTextView roleVictoryTv;
	}
}
