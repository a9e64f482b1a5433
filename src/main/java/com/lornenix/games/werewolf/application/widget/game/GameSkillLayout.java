/*
 * Shows the bottom panel for a game skill turn. The panel is an inflated layout with the skill
 * icon, a description, a target line with a count icon, skip and confirm buttons, and a progress
 * bar that drains. updateView fills it from a GameSkillInfo and stores the skill name.
 * updateConfirmButton reuses that name to format its target text, so updateView must come before
 * any change to the confirm state. startCountDown runs a timer that posts a countdown-end event
 * through EventProxy, unless the timer is cancelled or the panel is hidden.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.ShapeButton;

/**
 * 游戏技能操作
 * 
 */
public class GameSkillLayout extends RelativeLayout {

    private ImageView skillImage;// 主图标
    private TextView skillIntro;// 游戏 技能简介
    private ImageView skillTargetImage;// 目标头像
    private TextView skillTarget;// 目标名称
    private ShapeButton skipButton;// 非必要技能可跳过 点击按钮
    private ShapeButton confirmButton;// 技能确定 按钮
    private ProgressBar mCountDownProgress;
    private DisplayImageOptions mImageOptions;
    /**
     * Skill name kept from the last updateView; both target-line strings are formatted with it.
     */
    private String skillNameStr;
    /**
     * The running countdown, kept so the next startCountDown can cancel it; null when no countdown
     * has been started.
     */
    private AnimatorSet mCountDownSet;

    public GameSkillLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public GameSkillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * The layout is inflated without a root and then added to this view with addView, so the
     * findViewById calls below search the newly added tree and must run after addView.
     */
    private void initView(Context context, AttributeSet attrs) {
        mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View orderBox = inflate(context, R.layout.game_main_bottom_orderbox, null);
        addView(orderBox, layoutParams);
        skillImage = (ImageView) findViewById(R.id.iv_game_playerbox_orderbox_skillimage);
        skillTargetImage = (ImageView) findViewById(R.id.iv_game_playerbox_orderbox_skilltargetimage);
        skillIntro = (TextView) findViewById(R.id.tv_game_playerbox_orderbox_skillintro);
        skillTarget = (TextView) findViewById(R.id.tv_game_playerbox_orderbox_skilltarget);
        skipButton = (ShapeButton) findViewById(R.id.sb_game_orderbox_skip);
        confirmButton = (ShapeButton) findViewById(R.id.sb_game_orderbox_confirm);
        mCountDownProgress = (ProgressBar) findViewById(R.id.pb_game_skill);
    }

    /**
     * Resets the panel for a new skill: the confirm state goes back to no target, the skip button
     * follows isMust, and isDay picks one of two background colors.
     */
    public void updateView(GameSkillInfo gameSkillInfo, boolean isDay) {
        ImageLoader.getInstance().displayImage(gameSkillInfo.getSmallImageUrl(), skillImage, mImageOptions);
        skillIntro.setText(gameSkillInfo.getContext());
        skillNameStr = gameSkillInfo.getSkillName();
        skillTarget.setText(getResources().getString(R.string.game_skill_select_target, skillNameStr));
        updateSkipButton(gameSkillInfo.isMust());
        // Passing false clears any target picked for the previous skill; the 0 count is not read
        // in that branch.
        updateConfirmButton(false, 0);
        if(isDay){
            setBackgroundColor(getResources().getColor(R.color.white_70));
        }else{
            setBackgroundColor(getResources().getColor(R.color.white_10));
        }
    }

    public void setItemOnClickListener(OnBaseClickListener onClickListener) {
        skipButton.setOnClickListener(onClickListener);
        confirmButton.setOnClickListener(onClickListener);
    }

    /**
     * A mandatory skill gets a dimmed, unclickable skip button; an optional one gets full color
     * and stays clickable. Only clickable is toggled here, while the confirm button uses
     * setEnabled.
     */
    public void updateSkipButton(boolean isMust) {
        if(!isMust) {
            skipButton.setTextColor(getResources().getColor(R.color.b2));
            skipButton.setStrokeColor(getResources().getColor(R.color.b2));
            skipButton.setClickable(true);
        }else{
            skipButton.setTextColor(getResources().getColor(R.color.b2_30));
            skipButton.setStrokeColor(getResources().getColor(R.color.b2_30));
            skipButton.setClickable(false);
        }
    }

    /**
     * With a target, confirm is enabled and the target line turns bold, takes the highlight color
     * and shows a count icon; without one, it goes back to the plain prompt and the icon is
     * hidden. For example, hasTarget true with targetNum 3 formats the confirm string with 3 and
     * the stored skill name, and shows game_aim3.
     */
    public void updateConfirmButton(boolean hasTarget, int targetNum) {
        if (hasTarget) {
            confirmButton.setSolidColor(getResources().getColor(R.color.b2));
            confirmButton.setEnabled(true);
            String tempTotalStr = getResources().getString(R.string.game_skill_select_target_confirm, targetNum, skillNameStr);
            skillTarget.setTextColor(getResources().getColor(R.color.b2));
            skillTarget.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            skillTarget.setText(tempTotalStr);
            skillTargetImage.setImageResource(getTargetImage(targetNum));
            skillTargetImage.setVisibility(VISIBLE);
        } else {
            confirmButton.setSolidColor(getResources().getColor(R.color.b2_30));
            confirmButton.setEnabled(false);
            skillTarget.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            skillTarget.setText(getResources().getString(R.string.game_skill_select_target, skillNameStr));
            skillTargetImage.setVisibility(GONE);
        }
        // Day or night is read from GameCalTools, not from a parameter. Only the no-target case
        // sets the target line color here, because the chosen case already set it above.
        if (GameCalTools.isDay()) {
            confirmButton.setTextColor(getResources().getColor(R.color.white));
            if (!hasTarget) {
                skillTarget.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.black));
            if (!hasTarget) {
                skillTarget.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Counts 1 to 12 map to their own icon; any other value, such as 0 or 13, keeps the game_aim1
     * default.
     */
    private int getTargetImage(int count) {
        int image = R.mipmap.game_aim1;
        switch (count) {
        case 1:
            image = R.mipmap.game_aim1;
            break;
        case 2:
            image = R.mipmap.game_aim2;
            break;
        case 3:
            image = R.mipmap.game_aim3;
            break;
        case 4:
            image = R.mipmap.game_aim4;
            break;
        case 5:
            image = R.mipmap.game_aim5;
            break;
        case 6:
            image = R.mipmap.game_aim6;
            break;
        case 7:
            image = R.mipmap.game_aim7;
            break;
        case 8:
            image = R.mipmap.game_aim8;
            break;
        case 9:
            image = R.mipmap.game_aim9;
            break;
        case 10:
            image = R.mipmap.game_aim10;
            break;
        case 11:
            image = R.mipmap.game_aim11;
            break;
        case 12:
            image = R.mipmap.game_aim12;
            break;
        }
        return image;
    }
    
    /**
     * countTime is used directly as the animation duration, so it is in milliseconds; zero or a
     * negative value cancels any running countdown and starts nothing.
     */
    public void startCountDown(final int countTime){
        // Cancelling the old set triggers its cancel callback first, so its end callback sends no
        // event.
        if (mCountDownSet != null) {
            mCountDownSet.cancel();
            mCountDownSet = null;
        }
        if(countTime > 0){
            mCountDownProgress.setMax(countTime);
            // With one given value, the animated int climbs to countTime over the run, and
            // countTime minus that value makes the bar drain from full to empty. For example,
            // countTime 10000 at the halfway point gives value 5000 and progress 5000.
            ValueAnimator countDown = ValueAnimator.ofInt(countTime);
            countDown.setInterpolator(new LinearInterpolator());
            countDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();

                    if (value != null) {
                        mCountDownProgress.setProgress(countTime - value.intValue());
                    }
                }
            });
            countDown.addListener(new Animator.AnimatorListener() {
                // Each countdown has its own flag, so cancelling one cannot silence another.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled animator still reaches onAnimationEnd, so the flag stops a
                    // cancelled countdown from posting the end event; a panel that is not visible
                    // posts nothing either.
                    if (!cancelled && getVisibility() == View.VISIBLE) {
                        // 技能倒计时结束事件
                        EventProxy.notifyEvent(IEventConstant.EVENT_GAME_SKILL_COUNTDOWN_END);
                    }
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }
            });

            AnimatorSet countDownSet = new AnimatorSet();
            countDownSet.play(countDown);
            // The set passes its duration to the child animator, so the linear run lasts countTime
            // milliseconds.
            countDownSet.setDuration(countTime);
            countDownSet.start();
            mCountDownSet = countDownSet;
        }
    }

    /**
     * Recolors the intro and target text for day or night. When a target is chosen, this also
     * replaces the highlight color that updateConfirmButton gave the target line.
     */
    public void updateTextColor(boolean isDay){
        if(isDay){
            skillIntro.setTextColor(getResources().getColor(R.color.black));
            skillTarget.setTextColor(getResources().getColor(R.color.black));
        }else{
            skillIntro.setTextColor(getResources().getColor(R.color.white));
            skillTarget.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
