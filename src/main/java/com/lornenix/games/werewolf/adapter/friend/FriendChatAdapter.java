/*
 * Shows a chat conversation in which each ChatMsgText uses one layout for sent messages and
 * another for received ones, with an avatar, the text and a timestamp. Avatar URLs come from
 * setAvatarUrl and are chosen by isSend. The timestamp shows only for the first message or when
 * the gap to the previous message's createTime exceeds 5000. Tapping an avatar loads that sender's
 * user card, the current user's id for sent messages and msgFrom otherwise, then opens the
 * personal info page.
 */
package com.lornenix.games.werewolf.adapter.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.model.chat.db.ChatMsgText;
import com.lornenix.games.werewolf.model.user.UserInfoData;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

public class FriendChatAdapter extends AbsBaseAdapter<ChatMsgText> {

    private UserInfoData mUserInfoData;
    private DisplayImageOptions mAvatarImageOptions;

    /**
     * Hold the avatar URLs set by setAvatarUrl; each one is used for every row on its side of the
     * conversation.
     */
    private String mMyImageUrl;
    private String mTargetUserImageUrl;

    public FriendChatAdapter(Context context) {
        super(context);

        this.mUserInfoData = new UserInfoData(context);

        // 头像
        this.mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();

        mMyImageUrl = "";
        mTargetUserImageUrl = "";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChatMsgText info = getItem(position);
        // A fresh holder and view are built on every call instead of reusing convertView, so a row
        // never keeps the layout of the other message direction.
        ViewHolder viewHolder = new ViewHolder();

        if (info != null) {
            if (info.isSend()) {
                // 自己发送的信息
                convertView = mInflater.inflate(R.layout.friend_chat_item_me_layout, null);
            } else {
                // 收到的信息
                convertView = mInflater.inflate(R.layout.friend_chat_item_their_layout, null);
            }
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_friend_chat_item_icon);
            viewHolder.chatTime = (BaseTextView) convertView.findViewById(R.id.btv_friend_chat_item_time);
            viewHolder.chatContent = (BaseTextView) convertView.findViewById(R.id.btv_friend_chat_item_content);
        }

        if (info != null) {
            // The URL is picked by message direction.
            ImageLoader.getInstance().displayImage(info.isSend() ? mMyImageUrl : mTargetUserImageUrl,
                    viewHolder.avatarImageView, mAvatarImageOptions);
            viewHolder.chatContent.setText(info.getMsg());
            viewHolder.chatTime.setText(TimeFormat.getChatFormatTime(mContext, info.getCreateTime()));

            // 与上一条消息间隔不超过5000时隐藏时间
            if (position < 1 || (info.getCreateTime() - getItem(position - 1).getCreateTime()) > 5000) {
                viewHolder.chatTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chatTime.setVisibility(View.GONE);
            }

            viewHolder.avatarImageView.setOnClickListener(new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {

                    // A sent message belongs to the current user, so UserBaseInfo's id is used; a
                    // received message uses its sender, msgFrom.
                    mUserInfoData.getUserCardInfo(String.valueOf(info.isSend() ? UserBaseInfo.getUserId() : info.getMsgFrom()),
                            new IBaseObjectListener<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo data) {
                                    JumpUtils.jumpToPersonalInfoWithNoButton(mContext, data, true);
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg) {

                                }
                            });
                }
            });
        }

        return convertView;
    }

    /**
     * 设置头像链接
     *
     * @param myImageUrl    我的头像
     * @param targetUserUrl 对方的头像
     */
    public void setAvatarUrl(String myImageUrl, String targetUserUrl) {

        // Does not call notifyDataSetChanged, so rows already drawn keep their old avatars until
        // the list next redraws.
        mMyImageUrl = myImageUrl;
        mTargetUserImageUrl = targetUserUrl;
    }

    /**
     * Filled anew for each row, since views are not recycled here.
     */
    private class ViewHolder {

        private ImageView avatarImageView;
        private BaseTextView chatTime;
        private BaseTextView chatContent;
    }
}
