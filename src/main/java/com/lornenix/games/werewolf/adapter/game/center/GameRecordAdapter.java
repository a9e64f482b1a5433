/*
 * Shows game records as list rows, where at most one row is expanded at a time. mExpandPosition
 * holds that row. getItemViewType maps it to the expanded layout, and getConvertView re-inflates a
 * recycled view whose stored type differs from the one needed. Tapping a row's arrow changes
 * mExpandPosition and calls notifyDataSetChanged, which rebinds every row. ViewHolder fills the
 * result, time, duration and the current user's role image, and ViewHolderExpand adds the winning
 * camp and up to twelve numbered roles.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.game.GameRecordInfo;
import com.lornenix.games.werewolf.info.game.UseRoleInfo;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 游戏记录
 *
 */
public class GameRecordAdapter extends AbsBaseAdapter<GameRecordInfo> {

	/**
	 * -1 means no row is expanded. A single index means that expanding one row collapses any
	 * other.
	 */
	private int mExpandPosition = -1;// 当前扩展项
	private final int ITEM_TYPE_NORMAL = 1;
	private final int ITEM_TYPE_EXPAND = 2;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	
	public GameRecordAdapter(Context context) {
		super(context);
		mImageLoader = ImageLoader.getInstance();
		mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
				.build();
	}
	
	/**
	 * Returns 2 only for the expanded position and 1 for every other row, for example 1 for all
	 * rows while mExpandPosition is -1.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == mExpandPosition ? ITEM_TYPE_EXPAND
				: ITEM_TYPE_NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		convertView = getConvertView(type, convertView);
		holder = (ViewHolder) convertView.getTag();
		// The arrow stores its row's position so the click listener built in the holder knows
		// which row to expand. This tag sits on the arrow, while the same key on the row root
		// stores the layout type.
		holder.itemEnterIv.setTag(R.id.tag_item_data, position);
		holder.displayView(getItem(position));
		
		
		if (type == ITEM_TYPE_NORMAL) {
			// Divider visibility is only adjusted for normal rows. On the last row the normal
			// divider is hidden and the last-item divider is shown.
			holder.itemDividerV.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
	        holder.lastItemDividerV.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * A recycled view is reused only if the type stored under tag_item_data on its root matches.
	 * For example, a recycled normal view (type 1) requested for the expanded row (type 2) is
	 * dropped and an expanded layout is inflated in its place.
	 */
	private View getConvertView(int itemType, View convertView){
		if (convertView == null
				|| itemType != (Integer) convertView.getTag(R.id.tag_item_data)) {
			ViewHolder holder;
			if (ITEM_TYPE_EXPAND == itemType) {// 扩展
				convertView = mInflater.inflate(R.layout.game_record_list_expand_item,
						null);
				holder = new ViewHolderExpand(convertView);
				// The selected state of the arrow marks the expanded layout. The click listener
				// reads it to decide between collapsing and expanding.
				holder.itemEnterIv.setSelected(true);
			} else {// 正常
				convertView = mInflater.inflate(R.layout.game_record_list_item, null);
				holder = new ViewHolder(convertView);
				holder.itemEnterIv.setSelected(false);
			}
			// Records the layout type on the root so the next recycle can compare it. The holder
			// goes in the untagged slot.
			convertView.setTag(R.id.tag_item_data, itemType);
			convertView.setTag(holder);
			
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView roleAvatarIv; 			/* 头像 */
		BaseTextView gameResultTv;			/* 结果 */
		BaseTextView gameResultTypeTv; 		/* 结果状态 */
		BaseTextView createTimeTv;			/* 时间 */
		BaseTextView gameLengthTv;			/* 时长 */
		View itemEnterIv;					/* 展开箭头 */
		View itemDividerV;					/* 记录之间的分割线 */
		View lastItemDividerV;				/* 最后一条记录的分割线 */
		
		public ViewHolder(View convertView) {
			roleAvatarIv = (ImageView) convertView.findViewById(R.id.iv_role_avatar);
			gameResultTv = (BaseTextView) convertView.findViewById(R.id.tv_game_result);
			gameResultTypeTv = (BaseTextView) convertView.findViewById(R.id.tv_game_result_type);
			createTimeTv = (BaseTextView) convertView.findViewById(R.id.tv_create_time);
			gameLengthTv = (BaseTextView) convertView.findViewById(R.id.tv_game_length);
			itemEnterIv = convertView.findViewById(R.id.iv_item_enter);
			itemDividerV = convertView.findViewById(R.id.v_item_divider);
	        lastItemDividerV = convertView.findViewById(R.id.v_last_item_divider);
	        
	        itemEnterIv.setOnClickListener(new OnBaseClickListener() {
				@Override
				public void onBaseClick(View v) {
					// A selected arrow belongs to the expanded row, so tapping it collapses to -1.
					// Otherwise that row's position becomes the expanded one. For example, with
					// row 3 expanded, tapping row 5's arrow sets 5 and row 3 collapses on the next
					// rebind.
					mExpandPosition = v.isSelected() ? -1 : (Integer) v.getTag(R.id.tag_item_data);
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * Returns the image of the first role whose user id equals the current user's. It returns
		 * an empty string when info is null or no role matches, which leaves the image loader with
		 * an empty URI and the default picture.
		 */
		private String getRoleImage(GameRecordInfo info){
			String roleImage = "";
			if (info != null) {
				int curUserId = UserBaseInfo.getUserId();
				for (UseRoleInfo roleInfo : info.getRoles()) {
					if (roleInfo.getUserId() == curUserId) {
						roleImage = roleInfo.getImage();
						break;
					}
				}
			}
			return roleImage;
		}
		
		public void displayView(GameRecordInfo item){
			if (item != null) {
				int textColorResid = R.color.darkgray;
	        	// Defaults for any status other than -1, 0 or 1: the unknown label in dark gray.
	        	int resultResid = R.string.game_record_act_label_unknown;
	        	switch (item.getStatus()) {
				case -1:
					textColorResid = R.color.darkgray;
					resultResid = R.string.game_record_act_label_escape;
					break;

				case 0:
					textColorResid = R.color.alert;
					resultResid = R.string.game_record_act_label_lose;
					break;
				case 1:
					textColorResid = R.color.done;
					resultResid = R.string.game_record_act_label_victory;
					break;
				default:
					break;
				}
	        	gameResultTv.setText(resultResid);        	
	        	// Color is set on every bind because a recycled view may still carry the previous
	        	// record's color.
	        	gameResultTv.setTextColor(mContext.getResources().getColor(textColorResid));
	        	// 结果状态
	        	if (item.isRoomGame()) {
	        		gameResultTypeTv.setVisibility(View.VISIBLE);
				} else {
					gameResultTypeTv.setVisibility(View.GONE);
				}
	        	
	        	// 时间
	        	createTimeTv.setText(TimeFormat.getCommonFormatTime(mContext, item.getCreateTime()));
	        	
	        	// 游戏时长
	        	int timeGame = item.getGameTime();
	        	// Divides the game time by 60 and rounds up. For example, 125 becomes 3 and 120
	        	// becomes 2.
	        	gameLengthTv.setText(mContext.getString(R.string.game_record_act_label_game_time, timeGame%60 == 0 ? timeGame/60 : timeGame/60+1));
	        	
	        	
	        	// 头像
	        	mImageLoader.displayImage(getRoleImage(item), 
	        			roleAvatarIv, 
	        			mImageOptions);
			}
		} 
	}
	
	class ViewHolderExpand extends ViewHolder{
		/**
		 * Twelve slots, filled from views tagged "tag_role_1" through "tag_role_12" in the
		 * expanded layout.
		 */
		final BaseTextView[] roles = new BaseTextView[12];
		BaseTextView mWinnerCampTv;
		
		public ViewHolderExpand(View convertView) {
			super(convertView);
			mWinnerCampTv = (BaseTextView) convertView.findViewById(R.id.tv_winning_camp);
			for (int i = 0; i < roles.length; i++) {
				roles[i] = (BaseTextView) convertView.findViewWithTag("tag_role_" + (i+1));
			}
		}
		
		
		@Override
		public void displayView(GameRecordInfo item) {
			super.displayView(item);
			if (item != null) {
				mWinnerCampTv.setText(item.getWinner());
				for (BaseTextView roleTv : roles) {
					// Every slot is cleared first, so seats missing from this record don't show
					// text left from a recycled row.
					roleTv.setText("");
				}
				
				int curUserId = UserBaseInfo.getUserId();
				for (UseRoleInfo roleInfo : item.getRoles()) {
					int gamerNum = roleInfo.getRoleNum();
					int tvIndex = gamerNum - 1;
					// The role number is 1-based, so role 5 goes to slot index 4. Numbers outside
					// 1 to 12 are skipped instead of indexing past the array.
					if (tvIndex >= 0 && tvIndex < roles.length) {
						BaseTextView tv = roles[tvIndex];
						// The text color is set in both branches because the slot may have been
						// highlighted for another record when the view was recycled.
						if (roleInfo.getUserId() == curUserId) {// 当前用户--高亮
							tv.setTextColor(mContext.getResources().getColor(R.color.theme));
						} else {
							tv.setTextColor(mContext.getResources().getColor(R.color.deepgray));
						}
						tv.setText(mContext.getString(R.string.game_record_act_label_role,
								gamerNum, roleInfo.getRoleName()));
					}
				}
			}
		}
	}
	
}
