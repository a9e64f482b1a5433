/*
 * Backs the ready-stage grid of player slots, where each entry shows either a rounded avatar with
 * a ready overlay or a lock icon. The list is copied on construction and in setDataList, which
 * pads it to twelve lock placeholders. updateTargetReadyStatus replaces matching entries with
 * rebuilt copies carrying the new state, then redraws.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备阶段 玩家状态选择
 */
public class GameSearchStatusAdapter extends AbsBaseAdapter<WSerializationData.WSGameRoleData> {
    /**
     * A user ID of -1 marks a locked placeholder slot; getView draws these with the lock icon
     * instead of an avatar.
     */
    private final int PLAYER_ID_LOCK = -1;
    private DisplayImageOptions mAvatarImageOptions;
    private ArrayList<WSerializationData.WSGameRoleData> initDataList;
    public GameSearchStatusAdapter(Context pContext, List<WSerializationData.WSGameRoleData> userList) {
        super(pContext);
        mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
                .displayer(new RoundedBitmapDisplayer(DipPxConversion.dip2px(pContext, 3))).build();
        // Copies the given list, without the twelve-slot padding that setDataList adds.
        initDataList = new ArrayList<WSerializationData.WSGameRoleData>();
        initDataList.addAll(userList);
    }


    @Override
    public int getCount() {
        return initDataList.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder               holder;
        // View recycling: a new row and its holder are inflated only when no view is passed in,
        // and the holder is stored as the tag at the end.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_join_status, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_game_join_status_avatar);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_game_join_status_cover);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WSerializationData.WSGameRoleData playerStatus = initDataList.get(position);
        if (playerStatus != null) {
            if (playerStatus.getUserID() != PLAYER_ID_LOCK) {
                ImageLoader.getInstance().displayImage(playerStatus.getPlayerImage().getSmall().toStringUtf8(), holder.avatarView, mAvatarImageOptions);
                // The cover overlay is shown only for the ready state; any other state, such as
                // refused, hides it.
                if (playerStatus.getGameState() == GameDataConfig.GameState.STATE_READY.value()) {
                    holder.coverView.setVisibility(View.VISIBLE);
                } else {//GameState.STATE_REFUSE
                    holder.coverView.setVisibility(View.GONE);
                }
            } else {
                // 锁住图标
                holder.avatarView.setImageResource(R.mipmap.game_matching_lock);
                holder.coverView.setVisibility(View.GONE);
            }
        }

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * 设置数据
     */
    public void setDataList(List<WSerializationData.WSGameRoleData> dataList) {
        initDataList.clear();
        initDataList.addAll(dataList);
        // Pads short lists with locked entries up to twelve, so 9 players give 3 lock slots;
        // longer lists are kept as they are.
        if (initDataList.size() < 12) {
            //默认补充12个状态
            for (int i = initDataList.size(); i < 12; i++) {
                WSerializationData.WSGameRoleData.Builder builder = WSerializationData.WSGameRoleData.newBuilder();
                initDataList.add(builder.setUserID(PLAYER_ID_LOCK).setGameState(GameDataConfig.GameState.STATE_LOCK.value()).build());
            }
        }

        notifyDataSetChanged();
    }


    /**
     * 刷新某条状态信息
     * @param targetPlayerId 根据玩家ID来判断
     */
    public void updateTargetReadyStatus(long targetPlayerId,  boolean isReady) {
        // Entries are replaced, not edited: each match is rebuilt through toBuilder with the ready
        // or refuse state and set back. Every entry with that player ID is updated, and the grid
        // redraws even if none matched.
        for (int i = 0; i < initDataList.size(); i++) {
            if (initDataList.get(i).getPlayerID() == targetPlayerId) {
                initDataList.set(i
                        , initDataList.get(i).toBuilder()
                                .setGameState((isReady ? GameDataConfig.GameState.STATE_READY.value()
                                        : GameDataConfig.GameState.STATE_REFUSE.value()))
                                .build());
            }

        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView avatarView;
        ImageView coverView;
    }
}
