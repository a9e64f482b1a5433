/*
 * Drives the advanced room settings list, where each row is a role class with a title and a strip
 * of role tiles, one for each role that GameResourceData knows. setDataSet first counts the
 * selected roles per class and per role id into two maps, then hands the data to the base adapter.
 * Tapping a tile flips its selection, adjusts both counts, rebuilds the matching entry in the data
 * set through its builder with the new flag, and refreshes the list. Selecting is refused with a
 * toast once the class has reached its maximum role count. getRoleSelectedNum exposes the live
 * per-role counts.
 */
package com.lornenix.games.werewolf.adapter.game.join;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.game.GameRoomAdvanceSettingItemView;
import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.HashMap;
import java.util.List;

public class RoomAdvanceSettingAdapter extends AbsBaseAdapter<WSerializationData.WSGameRoomSetRoleClassRuleData>{

	private DisplayImageOptions mAvatarImageOptions;
	/**
	 * Selected-role count per role class, keyed by getRoleClass; a class whose roles list is empty
	 * gets no entry.
	 */
	private HashMap<Integer, Integer> mTeamSelectedNum;
	/**
	 * Selected count per role id, summed over all classes, so one role id can count more than 1.
	 */
	private HashMap<Integer, Integer> mRoleSelectedNum;
	
	public RoomAdvanceSettingAdapter(Context context) {
		super(context);
		
		// The 5 dip corner radius is converted to pixels for the rounded avatar tiles.
		mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
										.displayer(new RoundedBitmapDisplayer(DipPxConversion.dip2px(mContext, 5.0f)))
										.build();
		mTeamSelectedNum = new HashMap<Integer, Integer>();
		mRoleSelectedNum = new HashMap<>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.game_room_setting_advance_role_item, null);
			holder = new ViewHolder();
			
			holder.titleView = (BaseTextView) convertView.findViewById(R.id.btv_game_room_setting_advance_title);
			holder.rolesList = (LinearLayout) convertView.findViewById(R.id.ll_game_room_setting_advance_list);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WSerializationData.WSGameRoomSetRoleClassRuleData data = getItem(position);
		if (data != null) {
			holder.titleView.setText(data.getRoleClassName().toStringUtf8());
			// The tile strip is rebuilt from scratch on every bind, so a recycled row never keeps
			// tiles from another class.
			holder.rolesList.removeAllViews();
			
			int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_large);
			// Every role is counted, including those unknown to GameResourceData that get no view,
			// so this stays an index into the roles list.
			int roleDataPosition = 0;
			if (data.getRolesList() != null && data.getRolesList().size() > 0) {
				for (WSerializationData.WSGameRoomSetRolesData roleInfo : data.getRolesList()) {
					GameRoleInfo gameRoleInfo = GameResourceData.getTargetRoleInfo(roleInfo.getRoleID());
					if (gameRoleInfo != null) {
						GameRoomAdvanceSettingItemView view = new GameRoomAdvanceSettingItemView(mContext);
						view.setupView(gameRoleInfo.getSmallImageUrl(), gameRoleInfo.getRoleName(), roleInfo.getSelected(), mAvatarImageOptions);
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Every tile, the first included, gets a left margin of padding_large.
						params.setMargins(padding, 0, 0, 0);
						
						view.setOnClickListener(mClickListener);
						// The tag holds the entry as of this bind; entries are rebuilt on each
						// click, and the notifyDataSetChanged that follows rebinds tiles with the
						// new entry.
						view.setTag(R.id.tag_item_data, data);
						view.setTag(R.id.tag_item_view, roleInfo.getRoleID());
						// The plain tag holds the roles-list index, which updateDataSelectedStatus
						// uses.
						view.setTag(roleDataPosition);
						holder.rolesList.addView(view, params);
					}
					roleDataPosition++;
				}
			}
			
		}
		
		// The holder is stored after binding rather than at inflation, so new and recycled rows
		// both end up tagged.
		convertView.setTag(holder);
		return convertView;
	}
	
	/**
	 * Entries are replaced rather than edited. Each entry of the matching class is rebuilt through
	 * its builder, with the role at position given the new flag. Example: class 2, position 3,
	 * selected true marks the fourth role of every class-2 entry as selected.
	 */
	private void updateDataSelectedStatus(int roleClass, int position, boolean selected){
		for (int i = 0; i < mDataSet.size();i++) {
			if (roleClass == mDataSet.get(i).getRoleClass()) {
				WSerializationData.WSGameRoomSetRoleClassRuleData.Builder dataBuilder = mDataSet.get(i).toBuilder();
				dataBuilder.setRoles(position, dataBuilder.getRoles(position).toBuilder().setSelected(selected));
				mDataSet.set(i, dataBuilder.build());
			}
		}
	}

	private OnBaseClickListener mClickListener = new OnBaseClickListener() {
		
		@Override
		public void onBaseClick(View v) {
			if (v instanceof GameRoomAdvanceSettingItemView) {
				GameRoomAdvanceSettingItemView view = (GameRoomAdvanceSettingItemView) v;
				WSerializationData.WSGameRoomSetRoleClassRuleData data = (WSerializationData.WSGameRoomSetRoleClassRuleData) view.getTag(R.id.tag_item_data);
				int roleId = (Integer)view.getTag(R.id.tag_item_view);
				int dataPosition = (Integer)view.getTag();
				// The unboxing relies on setDataSet having given this class an entry, which it
				// does for every class with a non-empty roles list, the only classes that get
				// tiles.
				int currentClassNum = mTeamSelectedNum.get(data.getRoleClass());
				int currentRoleNum = 0;
				if(mRoleSelectedNum.containsKey(roleId)){
					currentRoleNum = mRoleSelectedNum.get(roleId);
				}
				// The tile's current status decides the direction: a selected tile is deselected
				// and both counts drop by one.
				if (view.getCurrentSelectedStatus()) {
					mTeamSelectedNum.put(data.getRoleClass(), currentClassNum-1);
					mRoleSelectedNum.put(roleId, currentRoleNum - 1);
					view.updateSelectedStatus();
					updateDataSelectedStatus(data.getRoleClass(), dataPosition, false);
					notifyDataSetChanged();
				}else{
					// Example: with a maximum of 3 and 3 already selected in the class, another
					// tap shows the team-full toast and changes nothing.
					if(currentClassNum >= data.getMaxRoleCount()){
						PromptToast.make(mContext, R.string.game_room_setting_advance_team_full).show();
					}else {
						mTeamSelectedNum.put(data.getRoleClass(), currentClassNum+1);
						mRoleSelectedNum.put(roleId, currentRoleNum + 1);
						view.updateSelectedStatus();
						updateDataSelectedStatus(data.getRoleClass(), dataPosition, true);
						notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Returns the live map, not a copy, so callers see later clicks and resets.
	 */
	public HashMap<Integer, Integer> getRoleSelectedNum() {
		return mRoleSelectedNum;
	}

	@Override
	public void setDataSet(List<WSerializationData.WSGameRoomSetRoleClassRuleData> dataSet) {
		// Both maps are cleared and rebuilt from the selected flags before the base adapter takes
		// the data, so counts always match the new set; roles unknown to GameResourceData are not
		// counted.
		mRoleSelectedNum.clear();
		mTeamSelectedNum.clear();
		for (WSerializationData.WSGameRoomSetRoleClassRuleData data : dataSet) {
			int currentSelectedNum = 0;
			if (data.getRolesList() != null && data.getRolesList().size() > 0) {
				for (WSerializationData.WSGameRoomSetRolesData roleInfo : data.getRolesList()) {
					GameRoleInfo gameRoleInfo = GameResourceData.getTargetRoleInfo(roleInfo.getRoleID());
					if (gameRoleInfo != null &&roleInfo.getSelected()) {
						currentSelectedNum += 1;
						if(mRoleSelectedNum.containsKey(gameRoleInfo.getRoleId())){
							mRoleSelectedNum.put(gameRoleInfo.getRoleId(), mRoleSelectedNum.get(gameRoleInfo.getRoleId())+1);
						}else {
							mRoleSelectedNum.put(gameRoleInfo.getRoleId(), 1);
						}
					}
				}
				mTeamSelectedNum.put(data.getRoleClass(), currentSelectedNum);
			}
		}

		super.setDataSet(dataSet);
	}



	class ViewHolder{
		BaseTextView  titleView;
		LinearLayout rolesList;
	}
}
