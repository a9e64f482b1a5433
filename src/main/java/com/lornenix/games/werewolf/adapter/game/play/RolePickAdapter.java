/*
 * Shows a list of roles the player can spend diamonds to pick, and sends the chosen pick to the
 * server. Each row binds the role's icon, name, description and a buy button from the server entry
 * and local role resources. Tapping a button opens a loading dialog, remembers the role id in
 * mTempPickRoleId and sends a pick packet with the controller's player and room ids. The caller
 * must then invoke confirmPicked, which moves that id into mPickRoleIdList and redraws the rows so
 * that role's button reads as already picked and is disabled.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.scaleView.ClickScaleLinearLayout;
import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRolePickInfo;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: RolePickAdapter <br>
 * Description: ListView Adapter, create item view, set data to image loader<br>
 */
public class RolePickAdapter extends AbsBaseAdapter<WSerializationData.WSGameRobRoles> {
    // variate
    private List<Integer> mPickRoleIdList;
    /**
     * Diamond balance compared against each role's price; it is set only in the constructor, so
     * rows do not react to later balance changes.
     */
    private int mControllerDiamond;
    /**
     * Role id from the most recent button tap, -1 until the first tap; confirmPicked adds whatever
     * value it holds at that moment.
     */
    private int mTempPickRoleId = -1;// relation to this.mClicklistener
    // image loader
    private DisplayImageOptions mImageOptions;

    /**
     * Icons are drawn with corners rounded by 5dp converted to pixels, with a default picture
     * shown while loading or on failure.
     */
    public RolePickAdapter(Context context, int diamond) {
        super(context);
        // image options
        RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(DipPxConversion.dip2px(context, 5.0F));
        mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).displayer(displayer).build();
        // variate
        mPickRoleIdList = new ArrayList<>();
        mControllerDiamond = diamond;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_role_pick_item, null);
            viewHolder.roleIconIv = (ImageView) convertView.findViewById(
                    R.id.iv_game_role_pick_item_icon);
            viewHolder.roleNameTv = (BaseTextView) convertView.findViewById(
                    R.id.btv_game_role_pick_item_title);
            viewHolder.subtitle = (BaseTextView) convertView.findViewById(
                    R.id.btv_game_role_pick_item_subtitle);
            viewHolder.buttonTitle = (BaseTextView) convertView.findViewById(
                    R.id.btv_game_role_competition_button_title);
            viewHolder.buttonCost = (BaseTextView) convertView.findViewById(
                    R.id.btv_game_role_pick_item_cost);
            viewHolder.diamondIcon = convertView.findViewById(R.id.iv_game_role_item_diamond);
            viewHolder.button = (ClickScaleLinearLayout) convertView.findViewById(
                    R.id.csll_game_role_pick_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WSerializationData.WSGameRobRoles info = getItem(position);
        // The role's display data comes from local resources by id; if none is found, the row
        // keeps whatever the recycled view last showed.
        GameRoleInfo roleInfo = GameResourceData.getTargetRoleInfo(info.getRoleID());
        if (info != null && roleInfo != null) {
            // image loader
            ImageLoader.getInstance().displayImage(roleInfo.getSmallImageUrl(), viewHolder.roleIconIv,
                    mImageOptions);
            // role name
            viewHolder.roleNameTv.setText(roleInfo.getRoleName());
            // subtitle
            viewHolder.subtitle.setText(info.getDesc().toStringUtf8());
            // button
            viewHolder.button.setOnClickListener(mClicklistener);
            // The role id rides on the button so the single shared listener can tell which row was
            // tapped.
            viewHolder.button.setTag(info.getRoleID());
            // button - status
            if (mPickRoleIdList.contains(info.getRoleID())) {
                viewHolder.buttonTitle.setText(R.string.game_role_pick_already);
                viewHolder.buttonCost.setVisibility(View.GONE);
                viewHolder.diamondIcon.setVisibility(View.GONE);
                viewHolder.button.setEnabled(false);
                viewHolder.button.setScaleable(false);
            } else {
                // Every field is reset here because a recycled view may carry the disabled,
                // priceless state of an already-picked row.
                viewHolder.buttonTitle.setText(R.string.game_role_pick_confirm);
                viewHolder.buttonCost.setText(String.valueOf(info.getPrice()));
                viewHolder.buttonCost.setVisibility(View.VISIBLE);
                viewHolder.diamondIcon.setVisibility(View.VISIBLE);
                viewHolder.button.setEnabled(true);
                viewHolder.button.setScaleable(true);
                // not enough diamonds
                if (info.getPrice() > mControllerDiamond) {
                    viewHolder.button.setEnabled(false);
                    viewHolder.button.setScaleable(false);
                }
            }
        }

        return convertView;
    }

    /**
     * confirm the pickRole has sent to server,then add picked-role to 'mPickRoleIdList' list
     */
    public void confirmPicked() {
        // Adding a duplicate id is harmless for display, since getView only checks membership.
        mPickRoleIdList.add(mTempPickRoleId);
        this.notifyDataSetChanged();
    }

    /**
     * One listener is shared by every row's button and finds the role through the button's tag.
     */
    private OnBaseClickListener mClicklistener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            // loading view
            WarningDialog dialog = new WarningDialog.Builder(mContext)
                    .setStyleEnum(WarningDialog.warningStyleEnum.loading)
                    .setCancelableOnTouchOutside(false)
                    .setCancelable(false)
                    .build();
            // Built with both cancel options off, so the dialog is not meant to close on an
            // outside touch or back press.
            dialog.show();
            // send the role pick to server
            mTempPickRoleId = (Integer) v.getTag();
            GameSocketManager.getInstance().doSendPacket(new SendGameRolePickInfo(
                    MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance()
                    .getControllerRoomId(), mTempPickRoleId));
        }
    };

    static class ViewHolder {
        ImageView roleIconIv;
        BaseTextView roleNameTv;
        BaseTextView subtitle;
        BaseTextView buttonTitle;
        BaseTextView buttonCost;
        View diamondIcon;
        ClickScaleLinearLayout button;
    }
}
