/*
 * Lists the player's role cards with icon, name, use count, win rate and a level progress bar.
 * Tapping a row asks the adapter's UserRolesData for that role's detail. The listener set in the
 * constructor opens RoleBoxActivity with the returned detail once the request succeeds, and
 * ignores failures.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.game.play.RoleBoxActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.CustomProgressBar;
import com.lornenix.games.werewolf.info.game.RoleCardInfo;
import com.lornenix.games.werewolf.info.game.RoleDetailInfo;
import com.lornenix.games.werewolf.info.game.RoleInfo;
import com.lornenix.games.werewolf.model.game.play.UserRolesData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.math.BigDecimal;

/**
 * Class: UserRolesAdapter
 * Description: ListView Adapter, create item view, set data to image loader
 */
public class UserRolesAdapter extends AbsBaseAdapter<RoleCardInfo> {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    /**
     * One data helper per adapter serves every row click, so all detail responses arrive at the
     * same listener.
     */
    private UserRolesData mUserRolesData;

    public UserRolesAdapter(final Context context) {
        super(context);
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();
        mUserRolesData = new UserRolesData(context);
        // The context captured here is the one used to start RoleBoxActivity.
        mUserRolesData.setGameRoleListener(new UserRolesData.IGameRoleListener() {
            @Override
            public void onSuccess(RoleDetailInfo roleDetailInfo) {
                if (roleDetailInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, RoleBoxActivity.class);
                    // Single-top reuses RoleBoxActivity if it is already on top instead of
                    // stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("role_detail_info", roleDetailInfo);
                    context.startActivity(intent);
                }
            }

            // Failures are dropped, so a failed request leaves the list unchanged with no message.
            @Override
            public void onFailure(int failCode, String message) {
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_roles_item_layout, null);
            viewHolder.roleIconIv = (ImageView) convertView.findViewById(R.id.iv_role_icon);
            viewHolder.roleNameTv = (BaseTextView) convertView.findViewById(R.id.tv_role_name);
            viewHolder.winRateTv = (BaseTextView) convertView.findViewById(R.id.tv_win_rate);
            viewHolder.useCountTv = (BaseTextView) convertView.findViewById(R.id.tv_use_count);
            viewHolder.roleGradePb = (CustomProgressBar) convertView.findViewById(R.id.pb_role_grade);
            // The bar is configured once at inflation, because recycled rows keep these settings.
            viewHolder.roleGradePb.setIsShowPoint(false);
            viewHolder.roleGradePb.setIsShowProgressInMid(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RoleCardInfo item = getItem(position);
        if (item != null) {
            final RoleInfo roleInfo = item.getRoleInfo();
            if (roleInfo != null) {
                // A keyed tag keeps the role id apart from the ViewHolder stored in the plain tag.
                convertView.setTag(R.id.tag_item_data, roleInfo.getRoleId());
                viewHolder.roleNameTv.setText(roleInfo.getRoleName());
                mImageLoader.displayImage(roleInfo.getBigImage(), viewHolder.roleIconIv, mImageOptions);
                // A fresh listener is attached on each bind so the click targets the role
                // currently shown in this recycled row.
                convertView.setOnClickListener(new OnBaseClickListener() {
                    @Override
                    public void onBaseClick(View view) {
                        mUserRolesData.requestGameRoleDetail(roleInfo.getRoleId());
                    }
                });
            }

            viewHolder.useCountTv.setText(mContext.getString(R.string.game_roles_act_label_use_times, item.getUseTimes()));

            double winRate;
            // Guards against dividing by zero when a role has never been used.
            if (item.getUseTimes() == 0) {
                winRate = 0d;
            } else {
                // Computed in float and widened to double; for example, 3 wins in 7 uses gives
                // about 42.857.
                winRate = ((float) item.getWonTimes()) * 100 / ((float) item.getUseTimes());
            }
            String winRateStr;
            // Exact 0 and 100 are shown without a decimal place.
            if (winRate == 0) {
                winRateStr = "0";
            } else if (winRate == 100) {
                winRateStr = "100";
            } else {
                // Rounding mode 1 truncates to one decimal place, so 42.857 becomes "42.8" rather
                // than "42.9".
                winRateStr = BigDecimal.valueOf(winRate).setScale(1, 1).toString();
            }
            // The percent sign is passed as a format argument rather than placed in the string
            // resource.
            viewHolder.winRateTv.setText(mContext.getString(R.string.game_roles_act_label_wins_rate, winRateStr, "%"));

            // The bar shows the card's progress percent with the level text drawn in its middle.
            viewHolder.roleGradePb.setProgress(item.getPercent(), mContext.getString(R.string.game_roles_act_level, item.getLevel()));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView roleIconIv;
        BaseTextView roleNameTv;
        BaseTextView winRateTv;
        BaseTextView useCountTv;
        CustomProgressBar roleGradePb;
    }
}
