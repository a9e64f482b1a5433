/*
 * Lists blocked users, each row with an avatar, a nickname and an underlined remove link. Tapping
 * remove opens a two-button warning dialog, and confirming asks BlackListData to delete that user
 * id from the blacklist. When the delete succeeds, the shared listener removes the matching rows
 * through removeItem, which redraws the list. Failures are ignored, so the row stays.
 */
package com.lornenix.games.werewolf.adapter.blackList;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.user.BlackListUserInfo;
import com.lornenix.games.werewolf.model.user.BlackListData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.dialog.WarningDialog;

public class BlackListAdapter extends AbsBaseAdapter<BlackListUserInfo> {

    /**
     * Registered once in the constructor, this listener handles the result of every delete request
     * from any row. It finds rows by user id rather than by position, because the list may have
     * changed since the click.
     */
    private BlackListData.IRemoveBlackListListener mResponseListener = new BlackListData.IRemoveBlackListListener() {
        @Override
        public void onSuccess(int removedTargetUserId) {

            /* 判断所删除id的数据是否在列表中 */
            for (int i = 0; i < getCount(); i++) {
                // Compares by user id; removeItem then drops the first element equal to that item
                // and redraws.
                if (getItem(i).getUserId() == removedTargetUserId) {
                    removeItem(getItem(i));
                }
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            // 无需处理
        }
    };

    private BlackListData mBlackListData;
    private DisplayImageOptions mAvatarImageOptions;

    public BlackListAdapter(Context context) {
        super(context);

        // Avatars load with a circular default placeholder and are drawn as circles.
        this.mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();
        this.mBlackListData = new BlackListData(context);
        // Attaching the listener here puts it in place before any row can issue a delete request.
        this.mBlackListData.setRemoveBlackListListener(mResponseListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.blacklist_item_layout, null);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_blacklist_avatar);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_blacklist_nickname);
            viewHolder.removeButton = (TextView) convertView.findViewById(R.id.tv_blacklist_remove);
            // The underline is set only when the row is created; recycled rows keep it.
            viewHolder.removeButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries its holder in its tag, which avoids repeated findViewById
            // lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BlackListUserInfo info = getItem(position);
        if (info != null) {

            ImageLoader.getInstance().displayImage(info.getAvatarInfo().getSmall(), viewHolder.avatarImageView, mAvatarImageOptions);
            viewHolder.nickName.setText(info.getNickName());
            // The listener is replaced on every bind, so a recycled row's button acts on the user
            // it currently shows, captured as the final info.
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new WarningDialog.Builder(BlackListAdapter.this.mContext)
                            .setButtonEnum(WarningDialog.warningButtonEnum.both)
                            .setContent(R.string.black_list_remove_warning)
                            .setPositiveText(R.string.black_list_remove_confirm)
                            .setNegativeText(R.string.black_list_remove_cancel)
                            .setListener(new WarningDialog.SimpleWarningDialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    // 确定
                                    mBlackListData.deleteBlackList(info.getUserId());
                                }
                            })
                            .build()
                            .show();
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView avatarImageView;
        private TextView nickName;
        private TextView removeButton;
    }
}
