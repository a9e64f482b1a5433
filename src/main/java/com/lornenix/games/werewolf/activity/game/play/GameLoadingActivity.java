/*
 * Shows a loading screen before a match. It fills in the room's player count, victory rule and
 * intro text from MatchData, and it also shows the picked role's icon and name when the controller
 * took a role. A linear progress animation runs for a fixed time, then starts GameActivity and
 * finishes this screen. Back presses are swallowed, so the screen can only be left through the end
 * of the animation.
 */
package com.lornenix.games.werewolf.activity.game.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.textview.BaseTextView;

public class GameLoadingActivity extends BaseActivity {
    /**
     * Length of the progress animation in milliseconds, applied to the whole AnimatorSet.
     */
    final int ANIMATION_DURING = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_loading_layout);
    }

    @Override
    protected boolean initValue() {
        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_game_loading_progress);
        BaseTextView loadingNum = (BaseTextView) findViewById(R.id.btv_game_loading_num);
        // Player count, victory rule and intro text all come from the room data held by MatchData;
        // the rule and intro are decoded as UTF-8.
        loadingNum.setText(getResources().getString(R.string.game_loading_player_num, MatchData.getInstance().getRoomData().getMaxMembers()));
        BaseTextView loadingRule = (BaseTextView) findViewById(R.id.btv_game_loading_rule);
        loadingRule.setText(getResources().getString(R.string.game_loading_rule, MatchData.getInstance().getRoomData().getVictoryCondition().toStringUtf8()));
        BaseTextView loadingIntro = (BaseTextView) findViewById(R.id.btv_game_loading_intro);
        loadingIntro.setText(MatchData.getInstance().getRoomData().getLoadingText().toStringUtf8());

        //抢坑位角色信息
        if (MatchData.getInstance().getControllerData().getIsRobRole()) {
            GameRoleInfo roleInfo = GameResourceData.getTargetRoleInfo(MatchData.getInstance().getControllerRoleId());
            if (roleInfo != null) {
                ImageView rolePickIcon = (ImageView) findViewById(R.id.iv_game_loading_role_pick_icon);
                rolePickIcon.setVisibility(View.VISIBLE);
                // Loads the role's small image with 5dp rounded corners, showing the default
                // picture while it loads or if loading fails.
                ImageLoader.getInstance().displayImage(roleInfo.getSmallImageUrl(), rolePickIcon,
                        LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
                                .displayer(new RoundedBitmapDisplayer(DipPxConversion.dip2px(this, 5)))
                                .build());
                BaseTextView rolePickTitle = (BaseTextView) findViewById(R.id.btv_game_loading_role_pick_title);
                rolePickTitle.setVisibility(View.VISIBLE);
                rolePickTitle.setText(getString(R.string.game_loading_role_pick_title, roleInfo.getRoleName()));
            }
        }

        final Intent startGameIntent = new Intent();
        startGameIntent.setClass(this, GameActivity.class);
        startGameIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //开始进度条动画
        PropertyValuesHolder pvh_progress = PropertyValuesHolder.ofInt("progress", 0, 300);
        ValueAnimator animatorProgress = ValueAnimator.ofPropertyValuesHolder(pvh_progress);
        animatorProgress.setInterpolator(new LinearInterpolator());
        animatorProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer width = (Integer) animation.getAnimatedValue("progress");
                // The value is checked before it is unboxed, so a missing value skips that frame
                // instead of throwing.
                if (width != null)
                    progressBar.setProgress(width);
            }
        });
        animatorProgress.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Launches the game and finishes, so pressing back in the game does not return to
                // this loading screen.
                startActivity(startGameIntent);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animatorProgress);
        animSet.setDuration(ANIMATION_DURING);
        animSet.start();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
    }

    /**
     * The empty body turns off back navigation for the whole loading period.
     */
    @Override
    public void onBackPressed() {
    }
}
