/*
 * Renders one player's row in a game-result list. Each constructor creates its own UserInfoData
 * and calls init. init inflates the row layout as a 45dp-tall child and hides both experience
 * labels. initView fills the avatar, seat text, role name and a coloured result label, and makes
 * the avatar open the player's profile. setExp reveals the experience labels only for positive
 * amounts, and setTextColor recolours the seat and role texts.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.model.user.UserInfoData;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.tools.others.DipPxConversion;

public class GameResultScoreLayout extends RelativeLayout {

    private ImageView roleImage;
    private TextView playerSet;
    private TextView playerRoleName;
    private TextView result;
    private TextView exp;
    private TextView buffExp;

    private UserInfoData mUserInfoData;

    /**
     * Static, so every row shares one options object and shows the same placeholder while an
     * avatar loads or fails.
     */
    private static DisplayImageOptions mDisplayOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();

    public GameResultScoreLayout(Context context) {
        super(context);
        mUserInfoData = new UserInfoData(context);
        init(context);
    }

    public GameResultScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUserInfoData = new UserInfoData(context);
        init(context);
    }

    public GameResultScoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mUserInfoData = new UserInfoData(context);
        init(context);
    }

    private void init(Context context) {
        // The width wraps its content, and the height is fixed at 45dp converted to pixels for the
        // device density.
        LayoutParams mLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DipPxConversion.dip2px(context, 45));
        // The layout is inflated with a null root, so the LayoutParams built above are the ones
        // applied when it is added as a child.
        addView(inflate(context, R.layout.game_result_score_layout, null), mLayoutParams);

        roleImage = (ImageView) findViewById(R.id.riv_game_result_score_icon);
        playerSet = (TextView) findViewById(R.id.tv_game_result_score_playerid);
        playerRoleName = (TextView) findViewById(R.id.tv_game_result_score_rolename);
        result = (TextView) findViewById(R.id.tv_game_result_score_win);
        exp = (TextView) findViewById(R.id.tv_game_result_score_exp);
        // Both experience labels stay hidden until setExp receives a positive value for them.
        exp.setVisibility(GONE);
        buffExp = (TextView) findViewById(R.id.tv_game_result_score_buff_exp);
        buffExp.setVisibility(GONE);
    }

    /**
     * id is formatted into the seat string. userId is final because the click listener below
     * captures it.
     */
    public void initView(String imageUrl, int id, String roleName, boolean isWin, boolean isRun, final long userId) {
        ImageLoader.getInstance().displayImage(imageUrl, roleImage,
                mDisplayOptions);

        playerSet.setText(getResources().getString(R.string.game_end_result_playerset, id));
        playerRoleName.setText(roleName);

        // isRun is checked first, so a player who ran always gets the run label and colour
        // whatever isWin says.
        if (isRun) {
            result.setText(R.string.game_result_run);
            result.setTextColor(getResources().getColor(R.color.spaceline));
        } else if (isWin) {
            result.setText(R.string.game_result_win);
            result.setTextColor(getResources().getColor(R.color.online));
        } else {
            result.setText(R.string.game_result_fail);
            result.setTextColor(getResources().getColor(R.color.alert));
        }

        // Each call replaces the previous listener, so a tap always looks up the userId from the
        // latest initView call.
        roleImage.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // The lookup is asynchronous and the profile screen opens only on success.
                // onFailure is empty, so a failed lookup shows nothing to the user.
                mUserInfoData.getUserCardInfo(String.valueOf(userId), new IBaseObjectListener<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        JumpUtils.jumpToPersonalInfo(getContext(), userInfo);
                    }

                    @Override
                    public void onFailure(int err, String msg) {

                    }
                });
            }
        });
    }

    /**
     * A zero or negative value leaves that label untouched. It stays hidden if it was never shown,
     * or keeps an earlier value if a previous call showed it.
     */
    public void setExp(int score, int buff) {
        if (score > 0) {
            exp.setText(getResources().getString(R.string.game_result_exp_get, score));
            exp.setVisibility(VISIBLE);
        }

        if (buff > 0) {
            buffExp.setText(getResources().getString(R.string.game_result_buffexp_get, buff));
            buffExp.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the seat and role-name texts change; the result label keeps the win, fail or run colour
     * set in initView.
     */
    public void setTextColor(int color) {
        playerSet.setTextColor(color);
        playerRoleName.setTextColor(color);
    }

}
