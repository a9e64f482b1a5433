/*
 * Fills the daily check-in list, turning each GameActivityInfo into a row with an image, a diamond
 * reward, a day title, add-on and experience text, and a check mark when that day is already
 * signed. updateSign marks the first unsigned day as signed and redraws the list.
 */
package com.lornenix.games.werewolf.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.game.GameActivityInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 每日签到适配
 */
public class DailyCheckInAdapter extends AbsBaseAdapter<GameActivityInfo> {

    private DisplayImageOptions mImageOptions;

    public DailyCheckInAdapter(Context context) {
        super(context);
        mImageOptions = LoadImageUtils.getBuilder(R.mipmap.signin_pic).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the holder set as the
        // tag is never read back here.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.dialog_checkin_list_item, null);
        holder.diamondView = (BaseTextView) convertView.findViewById(R.id.btv_daily_checkin_item_diamond);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_signin_image);
        holder.titleView = (BaseTextView) convertView.findViewById(R.id.btv_daily_checkin_item_title);
        holder.expView = (BaseTextView) convertView.findViewById(R.id.btv_daily_checkin_item_exp);
        holder.addonView = (BaseTextView) convertView.findViewById(R.id.btv_daily_checkin_item_addon);
        holder.isChecked = convertView.findViewById(R.id.rl_daily_checkin_item_checked);

        GameActivityInfo checkInfo = getItem(position);
        if (checkInfo != null) {
            ImageLoader.getInstance().displayImage(checkInfo.getImage(), holder.imageView, mImageOptions);
            holder.diamondView.setText(checkInfo.getDiamond());
            holder.titleView.setText(mContext.getString(R.string.daily_checkin_days, checkInfo.getDay()));
            holder.addonView.setText(checkInfo.getAddon());
            holder.expView.setText(checkInfo.getRoleExp());

            // The check mark is hidden first and shown only for signed days.
            holder.isChecked.setVisibility(View.GONE);
            if (checkInfo.isSign()) {
                holder.isChecked.setVisibility(View.VISIBLE);
            }
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Signs only the first unsigned entry in list order. For example, with days 1–2 signed and 3–7
     * not, only day 3 is marked. When every day is already signed, nothing changes but the list
     * still refreshes.
     */
    public void updateSign() {
        for (GameActivityInfo info : mDataSet) {
            if (info.isSign() == false) {
                info.updateSign();
                break;
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {

        BaseTextView diamondView; //钻石数目

        BaseTextView titleView, addonView, expView; // title 标题

        ImageView imageView; // 每日签到封面

        View isChecked; // 是否签

    }
}
