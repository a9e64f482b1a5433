/*
 * Shows the friend list with avatar, nickname and an online-status label, and lets the user open a
 * friend's profile or join the room a friend is in. Rows come from the base adapter's item list,
 * while avatars and names come from a content list appended through setContentDataSet and matched
 * by user id. Tapping an avatar reads the user id stored in its tag, loads that user's card
 * through UserInfoData and opens the personal info screen on success. Tapping an in-room status
 * label sends a join-room packet over the game socket.
 */
package com.lornenix.games.werewolf.adapter.friend;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinRoomInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.model.user.UserInfoData;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends AbsBaseAdapter<FriendInfo> {

	/**
	 * Shared by every avatar; it depends on getView having stored an Integer user id in the view's
	 * tag, and a failed card request is ignored, so nothing opens.
	 */
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {

		@Override
		public void onBaseClick(View v) {
			mUserInfoData.getUserCardInfo(String.valueOf(((Integer) v.getTag()).intValue()), new IBaseObjectListener<UserInfo>() {

				@Override
				public void onSuccess(UserInfo obj) {
					JumpUtils.jumpToPersonalInfo(mContext, obj);
				}

				@Override
				public void onFailure(int errCode, String errMsg) {

				}
			});
		}
	};

	private DisplayImageOptions mAvatarImageOptions;
	private UserInfoData mUserInfoData;
	/**
	 * Profile entries matched to rows by user id; the list only grows, since setContentDataSet
	 * appends to it.
	 */
	private List<FriendInfo> friendContentInfoList;

	public FriendListAdapter(Context context) {
		super(context);
		mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).
				displayer(new CircleBitmapDisplayer()).build();
		mUserInfoData = new UserInfoData(context);
		friendContentInfoList = new ArrayList<>();
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.friend_list_item, null);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_friend_list_item_icon);
            viewHolder.nickName = (BaseTextView) convertView.findViewById(R.id.btv_friend_list_item_name);
            viewHolder.status = (BaseTextView) convertView.findViewById(R.id.btv_friend_list_item_status);
            viewHolder.midSpaceLine = convertView.findViewById(R.id.v_friend_list_item_mid_spaceline);
            viewHolder.bottomSpaceLine = convertView.findViewById(R.id.v_friend_list_item_bottom_spaceline);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		final FriendInfo info = getItem(position);
		if (info != null) {
			FriendInfo contentInfo = getContentData(info.getUserId());
			if (contentInfo != null) {
				ImageLoader.getInstance().displayImage(contentInfo.getAvatarInfo().getSmall(), viewHolder.avatarImageView, mAvatarImageOptions);
				viewHolder.nickName.setText(contentInfo.getNickName());
				// Cleared before the switch so that, on a recycled row, only the in-room case
				// leaves the label clickable.
				viewHolder.status.setOnClickListener(null);
				// Each known state sets its own label text and colour; any other state leaves the
				// label as the recycled row last had it.
				switch (info.getOnlineStatus()) {
				case STATE_OFFLINE:
					viewHolder.status.setText(R.string.friend_list_state_offline);
					viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.deepgray));
					break;
				case STATE_ONLINE:
					viewHolder.status.setText(R.string.friend_list_state_online);
					viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.online));
					break;
				case STATE_INGAME:
					viewHolder.status.setText(R.string.friend_list_state_ingame);
					viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.y2));
					break;
				case STATE_INROOM:
					viewHolder.status.setText(R.string.friend_list_state_inroom);
					viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.y2));
					viewHolder.status.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					// Joins the friend's room only when the room id is positive; otherwise the tap
					// does nothing.
					viewHolder.status.setOnClickListener(new OnBaseClickListener() {
						@Override
						public void onBaseClick(View v) {
							if(info.getFriendRoomId()>0){
								GameSocketManager.getInstance().doSendPacket(new SendGameJoinRoomInfo(info.getFriendRoomId()));
							}
						}
					});
					break;
				default:
					break;
				}
				// The tag carries the user id that the shared click listener turns into a string
				// for the card request.
				viewHolder.avatarImageView.setTag(info.getUserId());
				viewHolder.avatarImageView.setOnClickListener(mClickListener);
			} else {
				// Cancelling the pending load keeps an image for the row's previous friend from
				// replacing the placeholder, and both listeners are removed so a row without
				// content does nothing when tapped.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatarImageView);
				viewHolder.avatarImageView.setImageResource(R.mipmap.public_default_pic_circular);
				viewHolder.nickName.setText("");
				viewHolder.status.setText("");
				viewHolder.status.setOnClickListener(null);
				viewHolder.avatarImageView.setOnClickListener(null);
			}
		}
		
		// Runs even when the row has no item: every row but the last shows the middle divider, and
		// the last shows the bottom one, so with five rows only position 4 gets the bottom line.
		if(position != getCount()-1){
			viewHolder.midSpaceLine.setVisibility(View.VISIBLE);
			viewHolder.bottomSpaceLine.setVisibility(View.GONE);
		}else{
			viewHolder.midSpaceLine.setVisibility(View.GONE);
			viewHolder.bottomSpaceLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public void setContentDataSet(final List<FriendInfo> contentDataSet) {
		// Appends without clearing, so repeated calls accumulate entries; since getContentData
		// takes the first match, an older entry for a user id wins over a newer one.
		friendContentInfoList.addAll(contentDataSet);
		notifyDataSetChanged();
	}
	
	/**
	 * Linear scan over the content list; a null result makes getView draw the row blank.
	 */
	private FriendInfo getContentData(final int userId) {
		FriendInfo info = null;
		for (FriendInfo friendInfo : friendContentInfoList) {
			if(friendInfo.getUserId() == userId){
				info = friendInfo;
				break;
			}
		}
		return info;
	}

	/** ViewHolder */
	private class ViewHolder {
		private ImageView avatarImageView;
		private BaseTextView nickName;
		private BaseTextView status;
		
		private View midSpaceLine;
		private View bottomSpaceLine;
	}
}
