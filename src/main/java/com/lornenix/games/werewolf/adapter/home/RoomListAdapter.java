/*
 * Binds game room entries from the serialized socket data into list rows. Each row shows the room
 * player's small avatar, the player count, a lock icon for password rooms, the room mode and the
 * role line. Rows are recycled through a ViewHolder stored as the view tag. Tapping a row sends a
 * join request for that room's id through the shared GameSocketManager instance.
 */
package com.lornenix.games.werewolf.adapter.home;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinRoomInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

public class RoomListAdapter extends AbsBaseAdapter<WSerializationData.WSGameRooms> {

	/**
	 * Built once per adapter and shared by every row, so avatars are drawn as circles with the
	 * circular default picture resource.
	 */
	private DisplayImageOptions     mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).displayer(new CircleBitmapDisplayer()).build();

	public RoomListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a freshly inflated row looks up its child views; a recycled row takes the holder
		// from its tag, and the tag is set at the end in both cases.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.room_list_item,null);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_room_list_item_icon);
			holder.countView = (BaseTextView) convertView.findViewById(R.id.btv_room_list_item_count);
			holder.passwordView = (ImageView) convertView.findViewById(R.id.iv_room_list_item_password);
			holder.roomModeView = (BaseTextView) convertView.findViewById(R.id.btv_room_list_item_roommode);
			holder.roleInfoView = (BaseTextView) convertView.findViewById(R.id.btv_room_list_item_roleinfo);

		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final WSerializationData.WSGameRooms roomInfo = getItem(position);
		// When the item is null, the row's views and click listener are left as they were, so a
		// recycled row keeps its previous content.
		if (roomInfo != null) {
			// 头像图片
			ImageLoader.getInstance().displayImage(roomInfo.getPlayer().getPlayerImage().getSmall().toStringUtf8(), holder.avatarView, mAvatarImageOptions);

			// 房间人数信息
			if (roomInfo.getCurrentPlayerAmount() > roomInfo.getRoomModePlayerAmount()) {
				// The shown count is capped at the mode's capacity: 13 players in a 12 player mode
				// is formatted with 12 and 12, while 9 in 12 is formatted with 9 and 12.
				holder.countView.setText(mContext.getString(R.string.room_list_player_count, roomInfo.getRoomModePlayerAmount(), roomInfo.getRoomModePlayerAmount()));
			} else {
				holder.countView.setText(mContext.getString(R.string.room_list_player_count, roomInfo.getCurrentPlayerAmount(), roomInfo.getRoomModePlayerAmount()));
			}
			// The font is loaded from the assets again on every bind.
			Typeface fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINPro-Bold.otf");
			holder.countView.setTypeface(fontType, Typeface.NORMAL);
			// Rooms at or above the mode amount get the white_30 color and the others get y2, so
			// 12 of 12 uses white_30 and 11 of 12 uses y2.
			if (roomInfo.getCurrentPlayerAmount() >= roomInfo.getRoomModePlayerAmount()) {
				holder.countView.setTextColor(mContext.getResources().getColor(R.color.white_30));
			} else {
				holder.countView.setTextColor(mContext.getResources().getColor(R.color.y2));
			}

			// 加密标识
			if (roomInfo.getIsPassword()) {
				holder.passwordView.setVisibility(View.VISIBLE);
			} else {
				holder.passwordView.setVisibility(View.GONE);
			}

			// 房间模式/房间角色
			holder.roomModeView.setText(roomInfo.getRoomModeName().toStringUtf8());
			// Both the mode name and the role text arrive as byte strings and are decoded as
			// UTF-8.
			holder.roleInfoView.setText(roomInfo.getRoleContext().toStringUtf8());

			// The listener is replaced on each bind, so a recycled row always joins the room it
			// currently shows; it captures the final roomInfo of this bind.
			convertView.setOnClickListener(new OnBaseClickListener() {
				@Override
				public void onBaseClick(View v) {
					// Only the room id is sent, and the adapter does nothing further with the
					// result.
					SendGameJoinRoomInfo sendInfo = new SendGameJoinRoomInfo(roomInfo.getRoomID());
					GameSocketManager.getInstance().doSendPacket(sendInfo);
				}
			});

		}

		convertView.setTag(holder);
		return convertView;
	}




	/**
	 * Holds the row's child views, found once at inflation, so later binds need no lookups.
	 */
	class ViewHolder {

		ImageView avatarView;
		BaseTextView countView;
		ImageView passwordView;
		BaseTextView roomModeView;
		BaseTextView roleInfoView;
	}




}
