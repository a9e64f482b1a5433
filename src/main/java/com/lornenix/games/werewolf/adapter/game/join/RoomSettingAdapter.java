/*
 * Renders the room modes from WSGameRoomMode items as radio-style rows and tracks which mode the
 * user picked. The selection starts from MatchData's current room mode. getView stores each row's
 * mode id and advanced flag in view tags, and the shared click listener reads them back to update
 * the selection and redraw the list. Clicking an advanced row also removes the hosting
 * GameRoomSettingActivity from GameSocketManager's observers and opens
 * GameRoomAdvanceSettingActivity for a result, so the context passed in must be that activity.
 */
package com.lornenix.games.werewolf.adapter.game.join;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.game.join.GameRoomAdvanceSettingActivity;
import com.lornenix.games.werewolf.activity.game.join.GameRoomSettingActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 房间创建选择 adapter
 */
public class RoomSettingAdapter extends AbsBaseAdapter<WSerializationData.WSGameRoomMode> {

    /**
     * Id of the selected room mode, compared with each item's getRoomMode() to decide which radio
     * button is checked; the constructor replaces the -1 with MatchData's value.
     */
    private int mCurrentRoomMode = -1;
    private DisplayImageOptions mAvatarImageOptions;

    public RoomSettingAdapter(Context context){
        super(context);
        mCurrentRoomMode = MatchData.getInstance().getCurrentRoomMode();
        mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).build();
    }

    /**
     * Despite the name, returns the selected room mode id, not a count.
     */
    public int getCurrentRoomNum(){
        return mCurrentRoomMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflated without a parent; the holder is attached further down, after the row is
            // bound.
            convertView = mInflater.inflate(R.layout.game_room_setting_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_game_room_setting_icon);
            viewHolder.selectedButton = (RadioButton) convertView.findViewById(R.id.rb_game_room_setting_button);
            viewHolder.titleView = (BaseTextView) convertView.findViewById(R.id.btv_game_room_setting_title);
            viewHolder.subTitleView_1 = (BaseTextView) convertView.findViewById(R.id.btv_game_room_setting_subtitle1);
            viewHolder.subTitleView_2 = (BaseTextView) convertView.findViewById(R.id.btv_game_room_setting_subtitle2);
        }
        else{
            // Reused rows carry the holder stored by setTag(viewHolder) at the end of an earlier
            // call.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WSerializationData.WSGameRoomMode roomNumType = getItem(position);
        if(roomNumType != null) {
            // Advanced rows hide the first subtitle. The second subtitle shows the diamond cost in
            // the y2 colour when MatchData's advance setting costs more than zero, otherwise the
            // role type text in light grey.
            if (roomNumType.getAdvanceMode()) {
                viewHolder.subTitleView_1.setVisibility(View.GONE);
                if (MatchData.getInstance().getRoomAdvanceSetting().getConsumeDiamond() > 0) {
                    viewHolder.subTitleView_2.setText(mContext.getString(R.string.game_room_setting_advance_diamond_cost, MatchData.getInstance().getRoomAdvanceSetting().getConsumeDiamond()));
                    viewHolder.subTitleView_2.setTextColor(mContext.getResources().getColor(R.color.y2));
                } else {
                    viewHolder.subTitleView_2.setText(roomNumType.getRoomRoleTypeText().toStringUtf8());
                    viewHolder.subTitleView_2.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                }
                // Advanced rows use the normal font size and plain rows the minimum size; both
                // branches set it, because a recycled row may have been bound as the other kind.
                viewHolder.subTitleView_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.font_normal));
            } else {
                viewHolder.subTitleView_1.setVisibility(View.VISIBLE);
                viewHolder.subTitleView_1.setText(roomNumType.getRoomRoleCountText().toStringUtf8());
                viewHolder.subTitleView_2.setText(roomNumType.getRoomRoleTypeText().toStringUtf8());
                viewHolder.subTitleView_2.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                viewHolder.subTitleView_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.font_minimum));
            }
            ImageLoader.getInstance().displayImage(roomNumType.getRoomModeIcon().toStringUtf8(), viewHolder.iconView, mAvatarImageOptions);

            // Exactly the row whose mode equals mCurrentRoomMode is checked, so the list behaves
            // as one radio group across recycled views.
            viewHolder.selectedButton.setChecked(mCurrentRoomMode == roomNumType.getRoomMode());
            viewHolder.titleView.setText(roomNumType.getRoomModeName().toStringUtf8());
            // Keyed tags read by mClickListener, which casts them to Integer and Boolean; they are
            // set only for non-null items.
            convertView.setTag(R.id.tag_item_data, roomNumType.getRoomMode());
            convertView.setTag(R.id.tag_data,roomNumType.getAdvanceMode());

            // Only rows with a non-null item get the listener, so the tag casts in onBaseClick
            // always find values.
            convertView.setOnClickListener(mClickListener);
        }

        // The unkeyed tag holds the holder and is separate from the keyed tags above.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            // Store the clicked mode, then notifyDataSetChanged rebinds every row so the old radio
            // button unchecks and the new one checks.
            mCurrentRoomMode = (Integer) v.getTag(R.id.tag_item_data);
            notifyDataSetChanged();

            // A true advanced flag opens the advance setting screen; plain modes only change the
            // selection.
            if ((Boolean)v.getTag(R.id.tag_data)){
                Intent intent = new Intent(mContext, GameRoomAdvanceSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Casts mContext to GameRoomSettingActivity, which throws if the adapter was built
                // with another context.
                GameSocketManager.getInstance().deleteObserver((GameRoomSettingActivity) mContext);
                ((GameRoomSettingActivity) mContext).startActivityForResult(intent,IntentCode.REQUEST_CODE_ROOM_ADVANCE_SETTING);
            }
        }
    };


    class ViewHolder{
        ImageView iconView;
        RadioButton selectedButton;
        BaseTextView titleView;
        BaseTextView subTitleView_1;
        BaseTextView subTitleView_2;
    }
}
