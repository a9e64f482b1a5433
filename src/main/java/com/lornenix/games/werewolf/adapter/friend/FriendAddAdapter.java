/*
 * Lists users who can be added as friends, each row with an avatar, a nickname and a formatted
 * user id. The row shows either an add button or an already-friend label, depending on
 * FriendInfo.isFriend. Tapping add shows a loading dialog that cannot be cancelled and sends an
 * add-friend request through FriendListData with a listener whose callbacks do nothing. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.lornenix.games.werewolf.adapter.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.scaleView.ClickScaleButton;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

public class FriendAddAdapter extends AbsBaseAdapter<FriendInfo> {

    private DisplayImageOptions mAvatarImageOptions;
    /**
     * One instance per adapter; every add click sends its request through it.
     */
    private FriendListData mFriendListData;

    public FriendAddAdapter(Context context) {
        super(context);


        // 头像
        this.mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();


        // 添加数据
        mFriendListData = new FriendListData(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.friend_add_item, null);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_friend_add_item_icon);
            viewHolder.nickName = (BaseTextView) convertView.findViewById(R.id.btv_friend_add_item_name);
            viewHolder.userId = (BaseTextView) convertView.findViewById(R.id.btv_friend_add_item_userid);
            viewHolder.confirmView = (ClickScaleButton) convertView.findViewById(R.id.csb_friend_add_item_confirm);
            viewHolder.alreadyFriend = (BaseTextView) convertView.findViewById(R.id.btv_friend_add_item_already_add);
            // The holder is stored in the tag so the else branch can recover it when the row is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FriendInfo info = getItem(position);
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getAvatarInfo().getSmall(),
                    viewHolder.avatarImageView, mAvatarImageOptions);
            viewHolder.nickName.setText(info.getNickName());
            // The user id is passed as a format argument to a string resource rather than shown
            // raw.
            viewHolder.userId.setText(mContext.getString(R.string.friend_list_add_userid, info.getUserId()));

            // Both visibilities are set in each branch because a recycled row may still show the
            // state of the previous user.
            if (info.isFriend()) {
                viewHolder.confirmView.setVisibility(View.GONE);
                viewHolder.alreadyFriend.setVisibility(View.VISIBLE);
            } else {
                viewHolder.confirmView.setVisibility(View.VISIBLE);
                viewHolder.alreadyFriend.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled button targets the user the row shows now.
            viewHolder.confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog cannot be dismissed by touching outside it or pressing back, and
                    // this code keeps no reference to it.
                    new WarningDialog.Builder(mContext).setStyleEnum(WarningDialog.warningStyleEnum.loading)
                            .setCancelableOnTouchOutside(false)
                            .setCancelable(false)
                            .build()
                            .show();
                    // The request is keyed by user id; both result callbacks are empty, so the
                    // list data and the isFriend flags are not changed here.
                    mFriendListData.addFriend(info.getUserId(), new FriendListData.INoResponseListener() {
                        @Override
                        public void onSuccess() {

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
     * 更新目标用户的添加状态
     * @param targetUserId  发送申请的目标用户id
     * @param status    目标状态
     */
    public void updateTargetUserAddStatus(int targetUserId, int status){

    }

    /**
     * Caches the row's child views so binding a recycled row skips the lookups.
     */
    private class ViewHolder {

        private ImageView avatarImageView;
        private BaseTextView userId;
        private BaseTextView nickName;
        private ClickScaleButton confirmView;
        private BaseTextView alreadyFriend;
    }
}
