/*
 * Drives the game-center tab: the player's game count, wins and win rate, rank name and image, a
 * streak icon, the red dot for the last game, and entries to the record, ranking, manual, roles
 * and shop screens. Each resume asks the home page model for reminder and game-center data. A
 * success that arrives while the fragment is visible is drawn by displayDanInfo and
 * displayGameInfo. Tapping either sign-in view shows a loading dialog and requests the check-in
 * info, and the answer replaces that dialog with the check-in calendar. The shared isAlreadySign
 * flag keeps the sign-in animation looping until the server reports, or a confirm succeeds, that
 * today is signed.
 */
package com.lornenix.games.werewolf.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.activity.game.center.GameManualActivity;
import com.lornenix.games.werewolf.activity.game.center.GameRankActivity;
import com.lornenix.games.werewolf.activity.game.center.GameRecordActivity;
import com.lornenix.games.werewolf.activity.game.center.ShopActivity;
import com.lornenix.games.werewolf.activity.game.play.UserRolesActivity;
import com.lornenix.games.werewolf.adapter.home.DailyCheckInAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.game.DailyCheckInfo;
import com.lornenix.games.werewolf.info.game.GameCenterInfo;
import com.lornenix.games.werewolf.model.game.center.DailySignData;
import com.lornenix.games.werewolf.model.homepage.HomePageData;
import com.lornenix.games.werewolf.tools.event.EventObserver;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.math.BigDecimal;

public class GameCenterFragment extends BaseFragment implements EventObserver {

    private View mParentView; // 主View

    private BaseTextView mVictoryTimesTv; // mGameCenterInfo 胜利局数
    private BaseTextView mGamesNumberTv;  // mGameCenterInfo 局数
    private BaseTextView mWinningRateTv;  // mGameCenterInfo 胜率

    private ImageView mSignTextView;  // 签到字样
    private ImageView mSignImageView; //签到图标
    /**
     * Copied from the server's signed-today value on each game-center success and set true after a
     * successful sign-in; the animation loop reads it before each restart.
     */
    private boolean isAlreadySign = false; // 已经签到

    private BaseTextView mGameDanTv;

    private View mScrollRootRel;
    private View mLastGameRel; // 上场游戏背景热区
    private View mShopRel; // 商店入口
    private View mGameRankingRel; // 游戏排名入口
    private View mGameManualRel; // 游戏手册入口
    private View mGameRolesRel; // 游戏身份入口
    private View mMessageLampV; // 上场游戏红点提醒
    private ImageView mGameWinsIv; // 当前连胜显示
    private ImageView mGameDanIv; // 游戏段位图标

    /**
     * True only for the game-center request made on the first resume after the view is created.
     */
    private boolean mIsInit = true; // 是否第一次请求

    private HomePageData mHomePageData; // 主界面数据模型
    private DailySignData mDailySignInfoData; // 签到信息数据模型
    private DisplayImageOptions mImageOptions; // 图片加载配置
    private GameCenterInfo mGameCenterInfo; // 游戏中心数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the kept view and detaches it from any earlier container, since Android will not
        // add a view that already has a parent.
        if(mParentView == null) {
            //第一次
            initFragment(inflater, container);
        }else {
            if(mParentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mParentView.getParent()).removeView(mParentView);
            }
        }
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribes on every resume; onDestroy removes the subscription.
        EventProxy.addEventListener(this, IEventConstant.EVENT_BUY_PRODUCE, IEventConstant.EVENT_NEW_MESSAGE_ALERT, IEventConstant.EVENT_DAILY_WINS_SHARE);

        // mHomePageData is null only before the view is first built. After that, every resume
        // reloads the reminder and the game-center data.
        if(mHomePageData != null) {
            // 请求用户游戏中数据
            mHomePageData.requestRemind();
            mHomePageData.requestUserGameCenter(mIsInit);
            mIsInit = false;
        }

        // Sends true with the daily-wins event and false with the avatar event each time this tab
        // resumes; what they change is up to their listeners.
        EventProxy.notifyEvent(IEventConstant.EVENT_SHOW_DAILY_WINS, true);
        EventProxy.notifyEvent(IEventConstant.EVENT_SHOW_USER_AVATAR, false);
        // 上场游戏红点提醒
        displayGameAlert();
    }

    @Override
    public void onNotify(Object sender, int event, Object... args) {
        switch (event) {
            // Also raised by onLastGamesClick after it clears the flag. The dot is redrawn from
            // the stored flag.
            case IEventConstant.EVENT_NEW_MESSAGE_ALERT: // 上场游戏提醒
                displayGameAlert();
                break;
            // Received, but no action is taken.
            case IEventConstant.EVENT_DAILY_WINS_SHARE:
                break;
        }
    }


    /**
     * 初始化界面
     * @param inflater 渲染器
     * @param container 父布局
     */
    private void initFragment(LayoutInflater inflater, ViewGroup container) {
        // The models must exist before listeners are attached to them, and the views before click
        // listeners are set on them.
        initValue();
        initView(inflater, container);
        initEvent();

    }

    /**
     * 初始化值
     */
    private void initValue() {
        mHomePageData = new HomePageData(getContext());
        mDailySignInfoData = new DailySignData(getContext());
        //初始化图片设置
        mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();

    }

    /**
     * 初始化组件View
     * @param inflater 渲染器
     * @param container 父布局
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mParentView = inflater.inflate(R.layout.fragment_game_center, container, false);
        mScrollRootRel = mParentView.findViewById(R.id.rel_scroll_root);

        mGameWinsIv = (ImageView) mParentView.findViewById(R.id.iv_gc_wins);
        mGameDanIv = (ImageView) mParentView.findViewById(R.id.iv_game_dan);
        mGameDanTv = (BaseTextView)mParentView.findViewById(R.id.tv_game_dan);
        mGamesNumberTv = (BaseTextView) mParentView.findViewById(R.id.tv_games_number);
        mVictoryTimesTv = (BaseTextView) mParentView.findViewById(R.id.tv_victory_times);
        mWinningRateTv = (BaseTextView) mParentView.findViewById(R.id.tv_winning_rate);
        mLastGameRel = mParentView.findViewById(R.id.rel_last_game);
        mShopRel = mParentView.findViewById(R.id.rel_shop);
        mGameRankingRel = mParentView.findViewById(R.id.rel_game_ranking);
        mGameManualRel = mParentView.findViewById(R.id.rel_game_manual);
        mGameRolesRel = mParentView.findViewById(R.id.rel_game_roles);
        mMessageLampV = mParentView.findViewById(R.id.v_message_lamp);

        mSignTextView = (ImageView) mParentView.findViewById(R.id.iv_gc_sign_textview);
        mSignImageView = (ImageView) mParentView.findViewById(R.id.iv_gc_sign_view);
        
        // The stats area stays hidden until displayGameInfo receives data, so no empty figures are
        // shown.
        mScrollRootRel.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化界面监听事件
     */
    protected void initEvent() {
        mLastGameRel.setOnClickListener(mClickListener);
        mShopRel.setOnClickListener(mClickListener);
        mGameRankingRel.setOnClickListener(mClickListener);
        mGameManualRel.setOnClickListener(mClickListener);
        mGameRolesRel.setOnClickListener(mClickListener);
        mSignTextView.setOnClickListener(mClickListener);
        mSignImageView.setOnClickListener(mClickListener);
        mHomePageData.setUserGameListener(new HomePageData.IUserGameListener() {
            @Override
            public void onSuccess(GameCenterInfo info) {
                // Data that arrives while the fragment is not visible is dropped; the next resume
                // requests it again.
                if(info != null && isVisible()) {
                    //更新主页数据
                    mGameCenterInfo = info;
                    displayDanInfo(info);
                    displayGameInfo(info);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
        // The sign-in calendar opens as a dialog once getDailySignInfo answers.
        mDailySignInfoData.setDailySignInfoListener(new DailySignData.IDailySignInfoListener() {
            @Override
            public void onSuccess(DailyCheckInfo sign) {
                // No dialog is shown once the fragment has left its activity. Failure only closes
                // the loading dialog opened by onSignClick.
                if (isAdded()) {
                    showCheckInDialog(sign);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                WarningDialog.closeDialog();
            }
        });
    }

    /**
     * The days of the round with their rewards; the button signs in for today, and the server
     * answers a second try of the day with its refusal, shown as a toast.
     */
    private void showCheckInDialog(DailyCheckInfo sign) {
        // Inflated without a parent because it becomes the dialog's custom view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_checkin_list, null);
        final DailyCheckInAdapter adapter = new DailyCheckInAdapter(getContext());
        adapter.setDataSet(sign.getCheckInfoList());
        ((GridView) view.findViewById(R.id.gv_daily_checkin)).setAdapter(adapter);
        ((BaseTextView) view.findViewById(R.id.btv_daily_checkin_ruletext)).setText(sign.getRuleText());
        view.findViewById(R.id.csb_daily_checkin_confirm).setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // Every tap sends a sign-in request. When the server refuses, its errMsg is shown
                // as the toast.
                mDailySignInfoData.doDailySignInfo(new DailySignData.IDoDailySignListener() {
                    @Override
                    public void onSuccess(int diamond) {
                        // Success ends the animation loop at its next check and marks today in the
                        // grid.
                        isAlreadySign = true;
                        adapter.updateSign();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (getContext() != null) {
                            PromptToast.make(getContext(), PromptToast.ToastType.WARNING, errMsg).show();
                        }
                    }
                });
            }
        });
        // Closes the loading dialog from onSignClick before the calendar appears. The calendar has
        // no dialog buttons, only the confirm button in its own layout.
        WarningDialog.closeDialog();
        new WarningDialog.Builder(getContext()).setStyleEnum(WarningDialog.warningStyleEnum.custom)
                .setButtonEnum(WarningDialog.warningButtonEnum.none).setCustomView(view).build().show();
    }

    @Override
    public void onDestroy() {
        EventProxy.removeEventListener(this);
        super.onDestroy();
    }

    /**
     * One listener serves every entry and dispatches by view id. Both sign-in views lead to the
     * same check-in flow.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.rel_game_roles: //身份
                    onGameRolesClick();
                    break;
                case R.id.rel_shop: // 商店
                    onShopClick();
                    break;
                case R.id.rel_last_game: // 上场游戏
                    onLastGamesClick();
                    break;
                case R.id.iv_gc_sign_textview: // 签到
                case R.id.iv_gc_sign_view: // 签到
                    onSignClick();
                    break;
                case R.id.rel_game_ranking: // 排名
                    onGameRankingClick();
                    break;
                case R.id.rel_game_manual: // 游戏手册
                    onGameManualClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上场游戏
     * */
    private void onLastGamesClick() {

        // Clears the stored last-game flag and broadcasts the alert event, so this fragment's
        // onNotify redraws the dot from the cleared flag.
        UserBaseInfo.setGameLamp(0);
        // 消除小红点
        EventProxy.notifyEvent(IEventConstant.EVENT_NEW_MESSAGE_ALERT);

        Intent intent = new Intent();
        intent.setClass(getContext(), GameRecordActivity.class);
        // SINGLE_TOP reuses the target screen if it is already on top of the task instead of
        // stacking a second copy; the other entry methods set the same flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * 排名
     * */
    private void onGameRankingClick() {

        Intent intent = new Intent();
        intent.setClass(getContext(), GameRankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * 游戏手册
     * */
    private void onGameManualClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), GameManualActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 身份
     * */
    private void onGameRolesClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), UserRolesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 商店
     * */
    private void onShopClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), ShopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 显示游戏菜单栏红点提醒
     * */
    private void displayGameAlert() {
        boolean isAlert = UserBaseInfo.isGameLamp();
        // INVISIBLE keeps the dot's layout space so the neighbouring views do not shift.
        mMessageLampV.setVisibility(isAlert ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * 显示游戏参数资料
     * */
    private void displayGameInfo(GameCenterInfo info) {
        if(info != null) {
            mScrollRootRel.setVisibility(View.VISIBLE);
            //当前局数
            int times = info.getGameTimes();
            //胜利局数
            int victoryTimes = info.getGameWonTimes();
            //胜率
            //除数不能是0
            double rate = (times == 0) ? 0 : victoryTimes * 100.0f / times;

            // The rate is computed in float and widened to double, and a zero game count gives 0
            // instead of a division. For example, 7 wins in 9 games gives 77.77…, which is cut
            // (not rounded) to one decimal below and shown as 77.7.
            mGamesNumberTv.setText(String.valueOf(times));
            mVictoryTimesTv.setText(String.valueOf(victoryTimes));
            // A rate of exactly 0 or 100 is shown without a decimal. Any other rate goes through
            // the format string with the truncated value and the percent sign as separate
            // arguments.
            if(rate == 0) {
                mWinningRateTv.setText("0%");
            }else if(rate == 100) {
                mWinningRateTv.setText("100%");
            }else {
                mWinningRateTv.setText(getString(R.string.game_center_fragment_text_rate, BigDecimal.valueOf(rate).setScale(1, BigDecimal.ROUND_DOWN).toString(), "%"));
            }

            // The gold sign type selects the alternative artwork for both sign-in views.
            if (info.getSignType().equals(GameCenterInfo.SIGN_TYPE_GOLD)) {
                mSignImageView.setBackgroundResource(R.mipmap.sign_in_pic1);
                mSignTextView.setBackgroundResource(R.mipmap.sign_in1);
            } else {
                mSignImageView.setBackgroundResource(R.mipmap.sign_in_pic);
                mSignTextView.setBackgroundResource(R.mipmap.sign_in);
            }

            isAlreadySign = info.isAlreadySign();

            // When today is not signed, the animation restarts 3 s after each run ends.
            // isAlreadySign is checked before each restart, so a sign-in or a refreshed flag stops
            // the loop.
            if (!isAlreadySign) {
                final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.sign_anim);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSignImageView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isAlreadySign) {
                                    mSignImageView.startAnimation(anim);
                                }
                            }
                        }, 3000);
                    }
                });

                mSignImageView.startAnimation(anim);
            }

        }

    }

    /**
     * 显示段位
     * */

    private void displayDanInfo(GameCenterInfo info) {
        if(info != null) {
            mGameWinsIv.setVisibility(info.isWinningStreak() ? View.VISIBLE : View.INVISIBLE);
            // Label priority: the in-match text first, then a placeholder when the rank name is
            // empty, otherwise the server's name.
            if(info.isInMatch()) {
                mGameDanTv.setText(R.string.dan_name_in_match);
            }else if(TextUtils.isEmpty(info.getDanName())) {
                mGameDanTv.setText(R.string.dan_name_empty);
            }else {
                mGameDanTv.setText(info.getDanName());
            }
            // The rank image loads asynchronously, using the placeholder options built in
            // initValue.
            ImageLoader.getInstance().displayImage(info.getDanImage(), mGameDanIv, mImageOptions);
        }
    }

    /**
     * 签到
     * */
    private void onSignClick() {
        // The loading dialog stays until the check-in info answers, and both listener paths close
        // it. A touch outside closes it too.
        new WarningDialog.Builder(getContext()).setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(true).build().show();
        mDailySignInfoData.getDailySignInfo();
    }

}
