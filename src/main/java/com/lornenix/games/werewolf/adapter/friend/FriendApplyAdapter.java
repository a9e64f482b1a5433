/*
 * Shows incoming friend requests, each row with an avatar, a nickname, and refuse and accept
 * buttons. Either button sends friendApplyReaction with the applicant's id and a true or false
 * answer. The reaction listener set in the constructor then removes that applicant's row on
 * success, or shows a warning when the server reports the friend limit. Tapping the avatar fetches
 * the applicant's user card through UserInfoData and, on success, opens the personal info page; a
 * failed fetch does nothing.
 */
package com.lornenix.games.werewolf.adapter.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.scaleView.ClickScaleButton;
import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.games.werewolf.model.user.UserInfoData;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

public class FriendApplyAdapter extends AbsBaseAdapter<FriendInfo> {

    private DisplayImageOptions mAvatarImageOptions;
    private UserInfoData mUserInfoData;
    private FriendListData mFriendListData;

    public FriendApplyAdapter(Context context) {
        super(context);


        // 头像
        this.mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();

        // Used only to fetch user cards when an avatar is tapped.
        this.mUserInfoData = new UserInfoData(context);

        this.mFriendListData = new FriendListData(context);
        // One listener serves the reaction requests of every row, so it finds the row by applicant
        // id instead of by position.
        this.mFriendListData.setFriendApplyReactionListener(new FriendListData.IFriendApplyReActionListener() {
            @Override
            public void onSuccess(int applyUserId) {

                FriendInfo currentApplyInfo = null;
                // Stops at the first row with this id, so later rows for the same applicant stay.
                for(FriendInfo info : mDataSet){
                    if(applyUserId == info.getUserId()){
                        currentApplyInfo = info;
                        break;
                    }
                }

                // 判断目标用户是否为当前集合中的用户
                if(currentApplyInfo != null) {
                    // Removes the row from mDataSet directly and then notifies, which redraws the
                    // list without the removed applicant.
                    mDataSet.remove(currentApplyInfo);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                // 好友数量达到上限
                if(errCode == ServerErrorCodeConfig.FRIEND_LIMIT_EXCEPTION) {
                    new WarningDialog.Builder(mContext)
                            .setStyleEnum(WarningDialog.warningStyleEnum.common)
                            .setContent(R.string.friend_add_fail_limit)
                            .setButtonEnum(WarningDialog.warningButtonEnum.single)
                            .build()
                            .show();
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.friend_apply_list_item, null);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_friend_apply_item_icon);
            viewHolder.nickName = (BaseTextView) convertView.findViewById(R.id.btv_friend_apply_item_name);
            viewHolder.refuseView = (ClickScaleButton) convertView.findViewById(R.id.btv_friend_apply_item_refuse);
            viewHolder.confirmView = (ClickScaleButton) convertView.findViewById(R.id.btv_friend_apply_item_confirm);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries its holder in its tag, which avoids repeated findViewById
            // lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FriendInfo info = getItem(position);
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getAvatarInfo().getSmall(),
                    viewHolder.avatarImageView, mAvatarImageOptions);
            viewHolder.nickName.setText(info.getNickName());

            // Rebound on every call so the listener captures the applicant the row shows now.
            viewHolder.avatarImageView.setOnClickListener(new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {

                    // The user card is requested with the applicant's numeric id converted to a
                    // string.
                    mUserInfoData.getUserCardInfo(String.valueOf(info.getUserId()), new IBaseObjectListener<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            JumpUtils.jumpToPersonalInfoWithNoButton(mContext, data, false);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {

                        }
                    });
                }
            });

            viewHolder.refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuse sends false and accept sends true; both share the listener's success
                    // path, which removes the row.
                    mFriendListData.friendApplyReaction(info.getUserId(), false);
                }
            });
            viewHolder.confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFriendListData.friendApplyReaction(info.getUserId(), true);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's child views so binding a recycled row skips the lookups.
     */
    private class ViewHolder {

        private ImageView avatarImageView;
        private BaseTextView nickName;
        private ClickScaleButton refuseView;
        private ClickScaleButton confirmView;
    }
}
