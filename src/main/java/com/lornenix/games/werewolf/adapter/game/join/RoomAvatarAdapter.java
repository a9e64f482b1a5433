/*
 * Shows the seats of a game room. The grid always has as many cells as MatchData's maximum player
 * count, while the base adapter's data holds the players present. Cells with a player show the
 * avatar, name, a room-owner mark and a ready mark. The remaining cells show an empty seat image
 * with every label hidden and all click data removed. If a click listener was set beforehand, each
 * occupied avatar carries the player id as its plain tag and the user id under tag_item_data.
 */
package com.lornenix.games.werewolf.adapter.game.join;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 游戏房间成员列表adapter
 */
public class RoomAvatarAdapter extends AbsBaseAdapter<WSerializationData.WSGameRoleData> {

    private DisplayImageOptions mAvatarImageOptions;
    private OnBaseClickListener mClickListener;

    public RoomAvatarAdapter(Context context) {
        super(context);
        mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    @Override
    public int getCount() {
        // Counts seats, not players; getView compares positions with super.getCount to tell
        // occupied cells from empty ones.
        return MatchData.getInstance().getMaxPlayerNum();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.game_room_player_icon, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_game_room_player_avatar);
            holder.ownerView = (ImageView) convertView.findViewById(R.id.iv_game_room_player_owner);
            holder.nicknameView = (BaseTextView) convertView.findViewById(R.id.btv_game_room_player_nickname);
            holder.readyView = (BaseTextView) convertView.findViewById(R.id.btv_game_room_player_ready);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: a maximum of 9 with 6 items in the base data gives cells 0 to 5 as players and
        // cells 6 to 8 as empty seats.
        if (i < super.getCount()) {
            WSerializationData.WSGameRoleData playerStatus = getItem(i);
            if (playerStatus != null) {
                ImageLoader.getInstance().displayImage(
                        playerStatus.getPlayerImage().getSmall().toStringUtf8(),
                        holder.avatarView,
                        mAvatarImageOptions);

                holder.nicknameView.setText(playerStatus.getUserName().toStringUtf8());
                holder.nicknameView.setVisibility(View.VISIBLE);
                //房主显示,其他人都不显示
                holder.ownerView.setVisibility(MatchData.getInstance().isRoomOwner(playerStatus.getPlayerID()) ? View.VISIBLE : View.GONE);

                holder.readyView.setVisibility(GameDataConfig.GameState.isReady(playerStatus.getGameState()) ? View.VISIBLE : View.GONE);

                // Without a listener, occupied avatars get no click handling and no id tags.
                if (mClickListener != null) {
                    holder.avatarView.setTag(playerStatus.getPlayerID());
                    holder.avatarView.setTag(R.id.tag_item_data, playerStatus.getUserID());
                    holder.avatarView.setOnClickListener(mClickListener);
                }
            }
        } else {//玩家未满显示空位
            // The pending load is cancelled first so that a late avatar download for the view's
            // previous occupant cannot overwrite the seat image.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);

            holder.avatarView.setImageResource(R.mipmap.room_seat);
            holder.ownerView.setVisibility(View.GONE);
            holder.readyView.setVisibility(View.GONE);
            holder.nicknameView.setVisibility(View.GONE);
            // Clearing the listener and both tags keeps an empty seat from reporting the player
            // who last used this recycled view.
            holder.avatarView.setOnClickListener(null);
            holder.avatarView.setTag(null);
            holder.avatarView.setTag(R.id.tag_item_data, null);
        }

        // The holder is stored after every bind, which also covers newly inflated cells, since
        // those are not tagged when created.
        convertView.setTag(holder);
        return convertView;
    }

    public void setClickListener(OnBaseClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    class ViewHolder {
        ImageView avatarView;
        //房主标签
        ImageView ownerView;
        //准备标签
        BaseTextView readyView;
        //用户昵称
        BaseTextView nicknameView;
    }
}
