/*
 * Binds GameSkillInfo items to rows that show the skill's small icon and a "name: description"
 * line. In that line the name and the ": " separator are coloured y1.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 游戏记分板界面技能介绍
 */
public class GameDeathMarkSkillAdapter extends AbsBaseAdapter<GameSkillInfo>{

    private DisplayImageOptions mSkillImageOptions;

    public GameDeathMarkSkillAdapter(Context context) {
        super(context);
        mSkillImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_main_deathmark_skill_item, null);
            holder.skillIconView = (ImageView) convertView.findViewById(R.id.iv_game_deathmark_skill_1);
            holder.skillIntroView = (BaseTextView) convertView.findViewById(R.id.btv_game_deathmark_skillinfo);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        GameSkillInfo skillInfo = getItem(position);
        if(skillInfo != null){
            //技能图标
            ImageLoader.getInstance().displayImage(skillInfo.getSmallImageUrl(), holder.skillIconView, mSkillImageOptions);

            //内容
            String text = skillInfo.getSkillName()+": "+skillInfo.getContext();
            SpannableString spannableString = new SpannableString(text);
            // The span runs from 0 to the name length + 2, covering the name plus ": "; for the
            // name "Seer" it covers characters 0 to 6, "Seer: ", while the description keeps the
            // default colour.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.y1)), 0, skillInfo.getSkillName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.skillIntroView.setText(spannableString);
        }

        // The holder is stored on each call so a recycled row can read it back.
        convertView.setTag(holder);
        return convertView;
    }


    private class ViewHolder{
        ImageView skillIconView;
        BaseTextView skillIntroView;
    }
}
