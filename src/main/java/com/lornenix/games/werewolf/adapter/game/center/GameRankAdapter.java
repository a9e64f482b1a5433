/*
 * Binds ranking entries to list rows, each showing a rank badge or number, a circular avatar, a
 * nickname and a dan name. Rows are recycled: the first call for a row inflates the layout and
 * keeps its child views in a ViewHolder stored as the row's tag, and later calls reuse that
 * holder. Every field is set again on each bind so recycled rows don't keep the previous entry's
 * state. The divider choice depends on whether the row is the last one.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.game.GameRankInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 游戏排行榜
 *
 */
public class GameRankAdapter extends AbsBaseAdapter<GameRankInfo> {

	private ImageLoader mImageLoader;
	private DisplayImageOptions mAvatarImageOptions;
	
	public GameRankAdapter(Context context) {
		super(context);
		mImageLoader = ImageLoader.getInstance();
		// Built once and shared by all rows: the builder from LoadImageUtils starts from the
		// circular default picture, and CircleBitmapDisplayer crops each loaded avatar to a
		// circle.
		mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so the layout is inflated and
		// its lookups are cached in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.game_rank_list_item_layout, null);
			holder.rankIv = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.rankTv = (BaseTextView) convertView.findViewById(R.id.tv_rank);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nicknameTv = (BaseTextView) convertView.findViewById(R.id.tv_nickname);
			holder.danTv = (BaseTextView) convertView.findViewById(R.id.tv_game_dan);
			holder.itemDividerV = convertView.findViewById(R.id.v_item_divider);
			holder.lastItemDividerV = convertView.findViewById(R.id.v_last_item_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GameRankInfo item = getItem(position);
		if (item != null) {
			holder.danTv.setText(item.getDanName());
			
			UserInfo userInfo = item.getUserInfo();
			if (userInfo != null) {
				holder.nicknameTv.setText(userInfo.getNickname());
				
				// 头像处理
				mImageLoader.displayImage(userInfo.getAvatarInfo().getOriginal(), 
						holder.avatarIv, mAvatarImageOptions);
			}
			
			// 排名前三显示图标
			int rankNum = item.getRankNum();
			// Ranks 1 to 3 swap the number text for a medal image. Values below 1 also enter this
			// branch but match none of the three images, so the image view keeps whatever it
			// showed last.
			if (rankNum <= 3) {
				holder.rankTv.setVisibility(View.GONE);
				holder.rankIv.setVisibility(View.VISIBLE);
				if (rankNum == 1) {
					holder.rankIv.setImageResource(R.mipmap.gc_ranking1);
				} else if (rankNum == 2) {
					holder.rankIv.setImageResource(R.mipmap.gc_ranking2);
				} else if (rankNum == 3) {
					holder.rankIv.setImageResource(R.mipmap.gc_ranking3);
				}
			} else {
				// Ranks above 3 hide the medal and show the number as text. For example, rank 7
				// shows "7".
				holder.rankIv.setVisibility(View.GONE);
				holder.rankTv.setVisibility(View.VISIBLE);
				holder.rankTv.setText(String.valueOf(item.getRankNum()));
			}
		}
		
		// This runs even when the item is null, so a recycled row always gets the right divider.
		// With getCount() of 5, position 4 hides the normal divider and shows the last-item
		// divider, and positions 0 to 3 do the reverse.
		holder.itemDividerV.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        holder.lastItemDividerV.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		
		return convertView;
	}
	
	/**
	 * Static, so holders keep no reference to the adapter. It only caches the lookups made at
	 * inflate time.
	 */
	static class ViewHolder{
		ImageView rankIv;		/* 排名图标 */
		BaseTextView rankTv;	/* 除前三排名数据 */
		ImageView avatarIv;		/* 头像 */
		BaseTextView nicknameTv;/* 昵称 */
		BaseTextView danTv;		/* 段位 */
		View itemDividerV;		/* 排名之间的分割线 */
		View lastItemDividerV;	/* 排名中最后个元素的分割线 */
	}

}
