/*
 * Runs the client side of game matchmaking and room entry. startSearch sends a search request and
 * sets mNowStatus to SEARCHING. Socket replies arrive in update, because the constructor registers
 * the single instance with GameSocketManager; each reply moves mNowStatus through the
 * SEARCH_STATUS_* values, swaps the dialog's content view, or starts a game activity. The instance
 * holds a weak reference to the current Activity, one AlertDialog that showDialog refills from
 * mDialogContentView, a countdown timer and a waiting-sound player, while room and player ids live
 * in MatchData. init must run on each screen before any show method or startSearch, since they all
 * dereference mContext.
 */
package com.lornenix.games.werewolf.tools.game;

import WSerialization_Data.WSerializationData;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.game.join.GameJoinRoomActivity;
import com.lornenix.games.werewolf.activity.game.join.GameRoomActivity;
import com.lornenix.games.werewolf.activity.game.play.GameLoadingActivity;
import com.lornenix.games.werewolf.activity.game.play.GameRolePickActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.adapter.game.play.GameSearchStatusAdapter;
import com.lornenix.games.werewolf.agora.AgoraManager;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.NoScrollGridView;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameCloseInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameFriendInviteInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameInitInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameIntroInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameJoinResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameLeaveSearchApplyResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerReadyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameReadyApplyResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRolePickInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomCreateResult;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomJoinResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomKickOutInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSearchApplyResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSearchSuccessResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSearchWaitingNumInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSyncRoomDataInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameReadyInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendSearchGameInfo;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.HelperUtils;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.games.werewolf.utils.WakeLockUtil;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游戏 搜索房间
 */
public class GameSearchManager implements Observer {
    // 空闲 点击匹配时需要处于空闲状态
    public static final int SEARCH_STATUS_IDLE = 0;
    // 重连
    public static final int SEARCH_STATUS_RECONNECT = 1;
    // 匹配
    public static final int SEARCH_STATUS_SEARCHING = 2;
    // 匹配队列中退出
    public static final int SEARCH_STATUS_SEARCHING_QUIT = 3;
    // 等待 匹配成功
    public static final int SEARCH_STATUS_SEARCH_SUCCESS = 4;
    // 加入游戏
    public static final int SEARCH_STATUS_SEARCH_JOIN = 5;
    // 进入游戏
    public static final int SEARCH_STATUS_SEARCH_ENTER = 6;
    // 匹配失败
    public static final int SEARCH_STATUS_SEARCH_FAIL = 7;

    /***
     * 正则表达式，匹配数字
     */
    private final Pattern valuePattern = Pattern.compile("\\d+");
    private final Matcher valueMatcher = valuePattern.matcher("");
    /**
     * The one instance built by getInstance; its constructor subscribes it to GameSocketManager,
     * so every socket notification reaches update through this object.
     */
    private static GameSearchManager mManager;
    // 上下文 弹框展示需要的activity
    private WeakReference<Activity> mContext;
    // 匹配弹框
    private AlertDialog mJoinMatchDialog;
    /**
     * The layout currently meant for the dialog's ll_game_join_content container. Each show or
     * update method inflates a new layout into it, and showDialog adds it, so the last one
     * assigned is what init shows again after a screen change.
     */
    private View mDialogContentView;
    // 搜索开始时间
    private long mSearchBeginTime;

    /**
     * Built only in showJoinMatchResult from the matched players, then handed to each later grid
     * (join success, room disbanded, timeout), so ready marks set by updateTargetJoinStatus carry
     * over when the view is replaced.
     */
    private GameSearchStatusAdapter mSearchStatusAdapter;
    private NoScrollGridView mSearchStatusView;
    private TimeTick mTimeTick;
    // 匹配结束时间
    private int mWaitEndTime;
    /**
     * The countdown text in the success layout that onTick writes to. mWaitEndTime above is
     * compared with the server clock in seconds. init sets this view to null in idle-like states,
     * so ticks stop writing to a layout that is no longer shown.
     */
    private BaseTextView waitingCountDownView; // 倒计时

    // 游戏搜索状态控制 匹配游戏的标志
    private int mNowStatus = SEARCH_STATUS_IDLE;

    /**
     * onTick ignores the interval and recomputes the remaining time from the server clock, so a
     * late tick does not shift the number shown.
     */
    private int COUNT_DOWN_TIME = 1000;
    private int FORCE_CLOSE_TIME = 60; // 单位秒

    // 总共排队人数
    private int queueTotalNum = 0;
    // 当前所在位置
    private int queueCurrentNum = 0;

    /**
     * Created eagerly, filled and prepared by startSearch, and returned to its idle state with
     * reset() on timeout, leave, game entry and game close, which lets the next startSearch set a
     * new data source.
     */
    private MediaPlayer mWaitingAudioPlayer = new MediaPlayer();

    /**
     * Holds the last join or leave choice, so a later ready-apply reply can be matched to it. Only
     * onSearchSuccessClick assigns it, so it keeps its value across searches until the next click.
     */
    private boolean isLeave = false;


    // 倒计时任务
    private class TimeTick extends CountDownTimer {
        public TimeTick(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Recomputes the seconds left from mWaitEndTime and MatchData's server time in
         * milliseconds. For example, an end of 1000060 and a server time of 1000045000 ms give
         * 1000060 − 1000045 = 15 s shown. At 0 or below the text is hidden, but the timer keeps
         * running.
         */
        @Override
        public void onTick(long millisUntilFinished) {

            if (waitingCountDownView != null) {
                int restTime = mWaitEndTime - (int) (MatchData.getInstance().getLocalServerTime() / 1000);
                LogUtils.d("yh_test", "waitEndTime  " + mWaitEndTime + "  localServerTime is  " + MatchData.getInstance().getLocalServerTime() + "  restTime is " + restTime);
                if (restTime > 0) {
                    waitingCountDownView.setText(mContext.get().getString(R.string.game_match_countdown_time, restTime));
                } else {
                    waitingCountDownView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Runs when the full 60 s pass without a cancel; it closes the dialog and returns to IDLE.
         * The update branches for the ready-apply and game-close replies cancel the timer first,
         * so once the server answers this path is not taken.
         */
        @Override
        public void onFinish() {
            dismissSearchDialog();
        }
    }

    // 弹框按钮点击
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {

        // Handles clicks from every inflated layout, since each show method attaches this same
        // listener to its buttons.
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                // This case has no break, so after showReconnecting swaps in the reconnecting
                // view, startSearch runs as well.
                case R.id.sb_game_search_reconnect_choice_ob: // 观战
                    showReconnecting();
                    // 继续执行重新匹配
                case R.id.sb_game_search_reconnect_choice_new: // 重新匹配
                    startSearch();
                    break;
                case R.id.sb_game_search_rejoin_choice_quit:
                    reJoinGame(false);
                    break;
                case R.id.sb_game_search_rejoin_choice_entry:
                    reJoinGame(true);
                    break;
                case R.id.sb_game_search_success_leave: // 点击离开
                    onSearchSuccessClick(false);
                    break;
                case R.id.sb_game_search_success_join: // 点击加入游戏
                    onSearchSuccessClick(true);
                    break;
                case R.id.sb_game_search_success_confirm: // 点击确定(退出)
                    dismissSearchDialog();
                    break;
                // Retry only closes the dialog and returns to IDLE; a new search starts only on a
                // later startSearch call.
                case R.id.sb_game_search_timeout_retry: // 重试
                    dismissSearchDialog();
                    break;
                case R.id.iv_game_join_minimize: //  最小化
                    minimizeDialog();
                    break;
                case R.id.sb_game_search_punish_confirm:
                    dismissSearchDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Because the instance is a singleton, the observer is registered once, and updates start
     * flowing as soon as getInstance is first called.
     */
    private GameSearchManager() {
        GameSocketManager.getInstance().addObserver(this);
        mNowStatus = SEARCH_STATUS_IDLE;
    }

    /**
     * Lazily creates the instance. The first caller therefore also subscribes it to socket
     * notifications.
     */
    public static GameSearchManager getInstance() {
        if (mManager == null) {
            mManager = new GameSearchManager();
        }
        return mManager;
    }

    /**
     * Call this from each Activity that can host the dialog. The weak reference is replaced only
     * when the activity changes. In states that need no dialog, the old dialog reference is
     * dropped because it was built on the previous activity. In the other states showDialog
     * rebuilds the dialog on this activity, so a success, failure or reconnect prompt follows the
     * user across screens.
     */
    public void init(Activity context) {
        //存在界面切换,context是经常变化的
        if (mContext == null || mContext.get() != context) {
            mContext = new WeakReference<>(context);
        }

        // IDLE(0), SEARCHING(2), QUIT(3) and ENTER(6) drop the dialog. RECONNECT(1), SUCCESS(4),
        // JOIN(5) and FAIL(7) show it again with mDialogContentView.
        if (mNowStatus == SEARCH_STATUS_IDLE
                || mNowStatus == SEARCH_STATUS_SEARCHING
                || mNowStatus == SEARCH_STATUS_SEARCH_ENTER
                || mNowStatus == SEARCH_STATUS_SEARCHING_QUIT
        ) {
            mJoinMatchDialog = null;
            waitingCountDownView = null;
        } else {
            showDialog();
        }

        // FORCE_CLOSE_TIME 60 × COUNT_DOWN_TIME 1000 gives a 60000 ms timer that ticks every 1000
        // ms. It is built on the first init, kept across screen changes and only started from
        // showJoinMatchResult.
        if (mTimeTick == null) {
            mTimeTick = new TimeTick(FORCE_CLOSE_TIME * COUNT_DOWN_TIME, COUNT_DOWN_TIME);
        }
    }

    /**
     * 默认弹框
     */
    private void showDialog() {

        // The weak reference may be cleared once its activity is gone; nothing is shown then, and
        // the content waits for the next init.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        // While the app's process is in the background nothing is shown. mDialogContentView stays
        // set, so the next init in a non-idle state shows it.
        if (!isTop(mContext.get())) {
            return;
        }

        // Lets the home page refresh its own search status display before the dialog appears.
        if (mContext.get() instanceof HomePageActivity) {
            ((HomePageActivity) mContext.get()).updateSearchStatus();
        }

        // Built only once per activity and made non-cancelable, so only a button or a server reply
        // can close it. minimizeDialog keeps the object, so it is shown again below instead of
        // being rebuilt.
        if (mJoinMatchDialog == null) {
            mJoinMatchDialog = new AlertDialog.Builder(mContext.get()).create();
            mJoinMatchDialog.show();
            mJoinMatchDialog.setCanceledOnTouchOutside(false);
            mJoinMatchDialog.setCancelable(false);
            mJoinMatchDialog.setContentView(R.layout.dialog_game_default);
        } else if (!mJoinMatchDialog.isShowing()) {
            mJoinMatchDialog.show();
        }
        // The minimize icon is hidden every time the dialog is shown.
        mJoinMatchDialog.getWindow().findViewById(R.id.iv_game_join_minimize).setVisibility(View.GONE);

        // The container is emptied first, so only the latest content view is inside it, even when
        // showDialog is called repeatedly on the same dialog.
        ViewGroup result = (ViewGroup) mJoinMatchDialog.getWindow().findViewById(R.id.ll_game_join_content);
        result.removeAllViews();
        if (mDialogContentView != null) {
            result.addView(mDialogContentView);
        }
    }

    /**
     * 取消匹配
     */
    private void dismissSearchDialog() {
        // Ends one full cycle. It releases the wake lock taken in startSearch, stops the
        // enter-room effect, sets IDLE and drops the dialog, so the next showDialog builds a new
        // one, then refreshes the home page.
        WakeLockUtil.release();
        GameAudioManager.getInstance().stopEffect(GameAudioConfig.AUDIO_ENTER_ROOM);
        mNowStatus = SEARCH_STATUS_IDLE;// 匹配状态 为 一次全流程结束
        if (mJoinMatchDialog != null) {
            mJoinMatchDialog.dismiss();
            mJoinMatchDialog = null;
        }
        if (mContext.get() instanceof HomePageActivity) {
            ((HomePageActivity) mContext.get()).updateSearchStatus();
        }
    }

    /**
     * 最小化dialog
     */
    public void minimizeDialog() {
        // Hides the dialog but keeps the reference and mNowStatus. The next showDialog, or an init
        // in a non-idle state, shows the same dialog again.
        if (mJoinMatchDialog != null) {
            mJoinMatchDialog.dismiss();
        }
    }

    /**
     * 显示搜索结果(成功或超时)
     */
    public void showJoinMatchResult(boolean isSuccess, int waitEndTime, List<WSerializationData.WSGameRoleData> userList) {
        // 匹配成功 音效相关
        if (isSuccess) {
            // On success the userList must not be null, since its size is logged and it feeds a
            // new adapter. The success layout gets the leave and join buttons, and the status
            // becomes SUCCESS, so init will show this view again on a screen change.
            LogUtils.d("yh_test", "搜索成功   userList size" + userList.size());
            // The player was prepared by startSearch; seekTo(0) plays the waiting sound from the
            // start each time a match is shown.
            if (mWaitingAudioPlayer != null && !mWaitingAudioPlayer.isPlaying()) {
                mWaitingAudioPlayer.seekTo(0);
                mWaitingAudioPlayer.start();
            }

            mNowStatus = SEARCH_STATUS_SEARCH_SUCCESS;

            mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_success, null);
            mDialogContentView.findViewById(R.id.sb_game_search_success_leave).setOnClickListener(mClickListener);
            mDialogContentView.findViewById(R.id.sb_game_search_success_join).setOnClickListener(mClickListener);

            // Repointed at the new layout so the timer's ticks update the countdown the user now
            // sees.
            waitingCountDownView = (BaseTextView) mDialogContentView.findViewById(R.id.btv_game_search_success_countdown);

            mSearchStatusAdapter = new GameSearchStatusAdapter(mContext.get(), userList);
            mSearchStatusView = (NoScrollGridView) mDialogContentView.findViewById(R.id.nsgv_game_search_status);
            mSearchStatusView.setAdapter(mSearchStatusAdapter);
            // The adapter is built and then also given the list through setDataList, so the grid
            // shows these players.
            mSearchStatusAdapter.setDataList(userList);
            // 匹配到玩家 开始计时
            if (mTimeTick != null && waitEndTime > 0) {
                // Cancel then start restarts the full 60 s. This happens only when the server gave
                // a positive end time; with 0 the timer is left as it was.
                mTimeTick.cancel();
                mTimeTick.start();
            }
            // Stored even when 0, in which case onTick, if the timer runs, hides the countdown at
            // once.
            mWaitEndTime = waitEndTime;
            // 显示弹框
            showDialog();
        } else {
            // FAIL keeps the timeout view alive across screens through init; its retry button only
            // closes the dialog.
            mNowStatus = SEARCH_STATUS_SEARCH_FAIL;
            // 匹配失败
            mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_timeout, null);
            mDialogContentView.findViewById(R.id.sb_game_search_timeout_retry).setOnClickListener(mClickListener);
            // 显示弹框
            showDialog();
        }
    }

    /**
     * 更新已准备(状态)
     */
    private void updateTargetJoinStatus(long targetPlayerId, boolean isReady) {
        // Marks are applied only while the match dialog is visible with a grid and adapter, so
        // ready messages that arrive while it is minimized or before a match are not applied.
        if (mJoinMatchDialog == null || !mJoinMatchDialog.isShowing() || mSearchStatusView == null
                || mSearchStatusAdapter == null) {
            return;
        }
        // The adapter looks up the player by id and changes that entry's ready flag.
        mSearchStatusAdapter.updateTargetReadyStatus(targetPlayerId, isReady);
    }

    /**
     * 加入游戏受到惩罚后
     */
    public void showJoinMatchPunish(int time) {
        // time is formatted into the punishment text as given; callers pass the server's punish
        // time or seconds derived from a punish end time. mNowStatus is left unchanged, so whether
        // init shows this view again depends on the state before.
        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_punish, null);
        TextView punishText = (TextView) mDialogContentView.findViewById(R.id.tv_punish_text);
        punishText.setText(mContext.get().getString(R.string.game_match_search_punish, time));

        mDialogContentView.findViewById(R.id.sb_game_search_punish_confirm).setOnClickListener(mClickListener);

        showDialog();
    }

    /**
     * 游戏匹配 选择重连
     */
    public void showReJoinChoice(String errorMsg) {
        // RECONNECT makes init show this choice again on each screen change until the user picks
        // quit or entry.
        mNowStatus = SEARCH_STATUS_RECONNECT;

        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_rejoin_choice, null);
        ((BaseTextView) mDialogContentView.findViewById(R.id.btv_game_search_rejoin_msg)).setText(errorMsg);
        mDialogContentView.findViewById(R.id.sb_game_search_rejoin_choice_quit).setOnClickListener(mClickListener);
        mDialogContentView.findViewById(R.id.sb_game_search_rejoin_choice_entry).setOnClickListener(mClickListener);

        showDialog();
    }

    /**
     * 加入重连房间
     */
    private void reJoinGame(boolean isJoin) {
        // The status values are ordered, so `< JOIN` holds for IDLE through SUCCESS (0 to 4). From
        // RECONNECT(1) the first tap moves to JOIN(5) and sends the join packet; a second tap sees
        // 5 and sends nothing. Quit ends the cycle instead.
        if (isJoin) {
            // 避免重复发送加入请求
            if (mNowStatus < SEARCH_STATUS_SEARCH_JOIN) {
                mNowStatus = SEARCH_STATUS_SEARCH_JOIN;
                GameSocketManager.getInstance().doSendPacket(
                        new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(),
                                MatchData.getInstance().getControllerPlayerId()));
            }
        } else {
            dismissSearchDialog();
        }

    }

    /**
     * 游戏匹配 选择重连方式
     */
    private void showReconnectChoice(String msg) {
        // Attaches the listener to the new-match and observe buttons and sets RECONNECT, so init
        // keeps offering this choice.
        mNowStatus = SEARCH_STATUS_RECONNECT;

        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_reconnect_choice, null);
        mDialogContentView.findViewById(R.id.sb_game_search_reconnect_choice_new).setOnClickListener(mClickListener);
        mDialogContentView.findViewById(R.id.sb_game_search_reconnect_choice_new).setOnClickListener(mClickListener);
        mDialogContentView.findViewById(R.id.sb_game_search_reconnect_choice_ob).setOnClickListener(mClickListener);

        showDialog();
    }

    /**
     * 游戏匹配 显示重连
     */
    private void showReconnecting() {
        // The reconnecting layout gets no listener, so this view stays until a server reply or an
        // init in another state replaces it.
        mNowStatus = SEARCH_STATUS_RECONNECT;

        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_reconnecting, null);

        showDialog();
    }

    /**
     * 游戏匹配 加入成功
     */
    private void updateViewAfterJoinSuccess() {
        // Reuses the existing adapter so players already marked ready stay marked, and hides the
        // button bar so the user cannot join or leave a second time.
        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_success, null);
        mDialogContentView.findViewById(R.id.ll_game_search_success_button).setVisibility(View.GONE); // 隐藏操作栏

        ((TextView) mDialogContentView.findViewById(R.id.tv_game_search_success_msg))
                .setText(R.string.game_match_search_success_join_success);

        mSearchStatusView = (NoScrollGridView) mDialogContentView.findViewById(R.id.nsgv_game_search_status);
        mSearchStatusView.setAdapter(mSearchStatusAdapter);

        showDialog();
    }

    /**
     * 游戏匹配 房间解散 退出
     */
    private void updateViewAfterRoomDisbanded() {
        // Shows the search-again message with every button hidden, keeps the player grid, then
        // restarts matching on its own after a delay.
        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_success, null);
        mDialogContentView.findViewById(R.id.ll_game_search_success_button).setVisibility(View.VISIBLE); // 显示操作栏
        mDialogContentView.findViewById(R.id.sb_game_search_success_leave).setVisibility(View.GONE);
        mDialogContentView.findViewById(R.id.sb_game_search_success_join).setVisibility(View.GONE);
        mDialogContentView.findViewById(R.id.sb_game_search_success_confirm).setVisibility(View.GONE);

        mDialogContentView.findViewById(R.id.nsgv_game_search_status).setVisibility(View.VISIBLE);

        ((TextView) mDialogContentView.findViewById(R.id.tv_game_search_success_msg))
                .setText(R.string.game_match_search_success_search_again);

        mSearchStatusView = (NoScrollGridView) mDialogContentView.findViewById(R.id.nsgv_game_search_status);
        mSearchStatusView.setAdapter(mSearchStatusAdapter);

        // 显示弹框
        showDialog();

        //如果收到游戏关闭 直接重新匹配
        Task task = new Task(0, new ITaskHandler() {
            // dismissSearchDialog runs before startSearch because it sets IDLE, and only from IDLE
            // does startSearch send a new search request.
            @Override
            public void handler(Task task, int msg, Object[] args) {
                dismissSearchDialog();
                startSearch();
            }
        });
        // The 2000 ms delay keeps the disbanded message visible before the automatic restart; the
        // task runs whatever happens in between.
        task.postToUI(2000);
    }

    /**
     * 游戏匹配 点击加入/离开
     */
    private void onSearchSuccessClick(boolean isJoin) {

        // Join is guarded: from SUCCESS(4) it moves to JOIN(5), and repeated taps at 5 or above
        // return. Leave has no guard and leaves the status alone. Both paths send
        // SendGameReadyInfo with isJoin as the flag, and the reply is handled in update's
        // ready-apply branch.
        if (isJoin) {
            if (mNowStatus >= SEARCH_STATUS_SEARCH_JOIN) {
                return; // 避免重复点击 造成重复加入
            }
            mNowStatus = SEARCH_STATUS_SEARCH_JOIN;
        }

        if (isJoin) {
            // 隐藏倒计时
            LogUtils.d("yh_test", "尝试加入  " + MatchData.getInstance().getRoomId());
            // Once the user joins, the countdown is hidden because the choice is made.
            if (waitingCountDownView != null) {
                if (waitingCountDownView.getVisibility() == View.VISIBLE) {
                    waitingCountDownView.setVisibility(View.GONE);
                }
            }
            GameSocketManager.getInstance()
                    .doSendPacket(new SendGameReadyInfo(MatchData.getInstance().getControllerRoomId(),
                            MatchData.getInstance().getControllerPlayerId(), isJoin)
                    );
        } else {
            GameSocketManager.getInstance()
                    .doSendPacket(new SendGameReadyInfo(MatchData.getInstance().getControllerRoomId(),
                            MatchData.getInstance().getControllerPlayerId(), isJoin)
                    );
        }
        // Read by update when the ready-apply reply arrives, to decide between closing the dialog
        // and showing the joined view.
        isLeave = !isJoin;
    }


    /**
     * 开始匹配
     */
    public void startSearch() {
        // Order matters: the sound is prepared, the wake lock is taken, MatchData's room id is
        // reset to -1, and a loading dialog is shown. That dialog is closed through
        // WarningDialog.closeDialog when the search-apply reply or a send timeout arrives.
        try {
            // If the player already holds a source, setDataSource throws. The exception is caught
            // and logged here, so the search goes on with whatever the player already holds.
            mWaitingAudioPlayer.setDataSource(GameAudioManager.getInstance().getWaitingAudioPath());
            mWaitingAudioPlayer.prepare();
        } catch (Exception e) {
            LogUtils.d("yh_test", "准备异常", e);
        }

        // Released in dismissSearchDialog or on a successful leave-search reply.
        WakeLockUtil.acquire();

        MatchData.getInstance().resetRoomId(-1);

        new WarningDialog.Builder(mContext.get())
                .setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(false)
                .setCancelable(false).build().show();


        // Only from IDLE are the queue counters cleared, the voice channel left and a request
        // sent. From any other status the method just sets SEARCHING without a new request.
        if (mNowStatus == SEARCH_STATUS_IDLE) {
            queueTotalNum = 0;
            queueCurrentNum = 0;

            AgoraManager.getInstance().quitChannel();
            // The request is sent only when the entity id is not -1; otherwise the status still
            // becomes SEARCHING below.
            if (UserBaseInfo.getGameEntityId() != -1) {
                GameSocketManager.getInstance().doSendPacket(
                        new SendSearchGameInfo(UserBaseInfo.getGameEntityId(), true)); // 发送搜索请求
            }
        }

        mNowStatus = SEARCH_STATUS_SEARCHING;
    }
    /**
     * 开始匹配(延时)
     */
    public void startSearchDelay(int delayTime) {
        // Posts startSearch to the UI thread after delayTime milliseconds, so it runs with
        // whatever status and activity are current at that moment.
        Task task = new Task(0, new ITaskHandler() {
            @Override
            public void handler(Task task, int msg, Object[] args) {
                startSearch();
            }
        });
        task.postToUI(delayTime);
    }

    /**
     * 游戏匹配 匹配到玩家后超时
     */
    private void onSearchSuccessTimeout() {
        // Shows the join-success message with only the confirm button, which closes the dialog and
        // returns to IDLE.
        mDialogContentView = mContext.get().getLayoutInflater().inflate(R.layout.dialog_game_search_success, null);
        mDialogContentView.findViewById(R.id.ll_game_search_success_button).setVisibility(View.VISIBLE); // 显示操作栏

        mDialogContentView.findViewById(R.id.sb_game_search_success_leave).setVisibility(View.GONE);
        mDialogContentView.findViewById(R.id.sb_game_search_success_join).setVisibility(View.GONE);
        mDialogContentView.findViewById(R.id.sb_game_search_success_confirm).setVisibility(View.VISIBLE);
        mDialogContentView.findViewById(R.id.sb_game_search_success_confirm).setOnClickListener(mClickListener);

        mDialogContentView.findViewById(R.id.nsgv_game_search_status).setVisibility(View.VISIBLE);

        ((TextView) mDialogContentView.findViewById(R.id.tv_game_search_success_msg))
                .setText(R.string.game_match_search_success_join_success);

        mSearchStatusView = (NoScrollGridView) mDialogContentView.findViewById(R.id.nsgv_game_search_status);
        mSearchStatusView.setAdapter(mSearchStatusAdapter);

        // 显示弹框
        showDialog();
    }

    /**
     * The central dispatcher. Timeouts are handled first and return. The following checks are
     * independent instanceof tests, so a packet runs only the blocks for its own class.
     * ReceiveGameJoinResultInfo is handled twice: in the first block, and again after the
     * GameJoinRoomActivity return for its failure codes.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof GameSocketManager)
                || data == null
                || !(data instanceof NotifyInfo)
                ) {
            return;
        }

        NotifyInfo.NotifyType type = ((NotifyInfo) data).getNotifyType();
        // A receive timeout ends the whole cycle: the waiting sound stops and the dialog closes
        // with status IDLE.
        if (type == NotifyInfo.NotifyType.RECEIVE_TIMEOUT) {
            LogUtils.d("yh_test", "收到服务器超时信息");
            if (mWaitingAudioPlayer != null) {
                mWaitingAudioPlayer.reset();
            }
            dismissSearchDialog();
            return;
        } else if (type == NotifyInfo.NotifyType.SEND_TIMEOUT) {
            // A send timeout only closes the loading dialog; mNowStatus is unchanged.
            WarningDialog.closeDialog();
            return;
        }
        BaseSocketInfo dataInfo = ((NotifyInfo) data).getInfo();
        // Notifications without a packet carry nothing else to handle.
        if (dataInfo == null) {
            return;
        }
        // The server's player data after entering: the player id and any room to go back to.
        if (dataInfo instanceof ReceiveGameInitInfo) {
            ReceiveGameInitInfo initInfo = (ReceiveGameInitInfo) dataInfo;
            MatchData.getInstance().setReconnectInfo(initInfo.getRoomId(), initInfo.getPlayerId(), initInfo.isPlaying());
        }
        // On success only the loading dialog closes, and the status stays SEARCHING from
        // startSearch. On failure a positive punish time shows the punishment view, and the status
        // returns to IDLE so the user can search again.
        if (dataInfo instanceof ReceiveGameSearchApplyResultInfo) {
            if (((ReceiveGameSearchApplyResultInfo) dataInfo).isSearchApplySuccess()) {
                WarningDialog.closeDialog();
            } else {
                LogUtils.d("yh_test", "申请匹配失败  " + ((ReceiveGameSearchApplyResultInfo) dataInfo).getErrorCode() + "   惩罚时间:" + ((ReceiveGameSearchApplyResultInfo) dataInfo).getPunishTime());
                WarningDialog.closeDialog();
                if (((ReceiveGameSearchApplyResultInfo) dataInfo).getPunishTime() > 0) {
                    showJoinMatchPunish(((ReceiveGameSearchApplyResultInfo) dataInfo).getPunishTime());
                }
                mNowStatus = SEARCH_STATUS_IDLE;// 匹配失败 为 一次全流程结束
            }
            if (mContext.get() instanceof HomePageActivity) {
                mSearchBeginTime = System.currentTimeMillis();
                ((HomePageActivity) mContext.get()).updateSearchStatus();
            }
        }
        // A successful leave stops the sound, releases the wake lock and returns to IDLE. Failure
        // only shows a toast, so the search state remains.
        if (dataInfo instanceof ReceiveGameLeaveSearchApplyResultInfo) {
            if (((ReceiveGameLeaveSearchApplyResultInfo) dataInfo).isLeaveSearchApplySuccess()) {
                PromptToast.make(mContext.get(), "申请退出匹配成功");
                mWaitingAudioPlayer.reset();
                WakeLockUtil.release();
                mNowStatus = SEARCH_STATUS_IDLE;// 匹配状态 为 一次全流程结束
            } else {
                PromptToast.make(mContext.get(), "申请退出匹配失败");
            }
            if (mContext.get() instanceof HomePageActivity) {
                mSearchBeginTime = System.currentTimeMillis();
                ((HomePageActivity) mContext.get()).updateSearchStatus();
            }
        }

        // The server found a match. Its room id is stored and a join packet answers it; the reply
        // comes back as ReceiveGameJoinResultInfo below.
        if (dataInfo instanceof ReceiveGameSearchSuccessResultInfo) {
            // 匹配成功 回复确认
            LogUtils.d("yh_test", "匹配成功--发送信息");
            MatchData.getInstance().resetRoomId(((ReceiveGameSearchSuccessResultInfo) dataInfo).getRoomId());

            GameSocketManager.getInstance()
                    .doSendPacket(new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(),
                            MatchData.getInstance().getControllerPlayerId())
                    );
        }
        // When the join is complete, the branch depends on the stage. PREPARE shows the match
        // result with the room's motion end time as the countdown end. A stage other than PREPARE
        // or CUSTOM means a game already running, which is entered directly. CUSTOM opens the
        // custom room. When not complete, the dialog is closed outside the room-list join flow.
        if (dataInfo instanceof ReceiveGameJoinResultInfo) {
            ReceiveGameJoinResultInfo joinResultInfo = ((ReceiveGameJoinResultInfo) dataInfo);
            if (joinResultInfo.isSearchComplete()) {
                if (joinResultInfo.getNowStage() == GameDataConfig.GameStage.STAGE_PREPARE) {
                    // This is always true inside the isSearchComplete branch, so
                    // showJoinMatchResult takes its success path.
                    boolean isSearchSuccess = joinResultInfo.isSearchComplete();
                    showJoinMatchResult(isSearchSuccess, joinResultInfo.getRoomData().getMotionEndTime(), joinResultInfo.getPlayerList());

                } else if (joinResultInfo.getNowStage() != GameDataConfig.GameStage.STAGE_CUSTOM) {
                    // 重连游戏  直接进游戏
                    LogUtils.d("yh_test", "游戏开始 -- 重连游戏 ");
                    LogUtils.d("yh_test", "游戏开始 -- 重连游戏    roleData size " + joinResultInfo.getPlayerList());

                    // MatchData receives the stage, room and players that the loading screen
                    // starts from.
                    MatchData.getInstance().setMatchBootData(joinResultInfo.getNowStage(), joinResultInfo.getRoomData(), joinResultInfo.getPlayerList());

                    if (mWaitingAudioPlayer != null) {
                        mWaitingAudioPlayer.reset();
                    }
                    mNowStatus = SEARCH_STATUS_SEARCH_ENTER;
                    dismissSearchDialog();
                    MatchData.getInstance().resetDirectlyEnterGameStatus(false);
                    MatchData.getInstance().setRoomMinimize(false);
                    MatchData.getInstance().setGamePlaying(true);
                    // The room or role-pick screen is finished and unsubscribed from the socket,
                    // so it stops handling packets for the game now being entered.
                    if (mContext.get() instanceof GameRoomActivity) {
                        mContext.get().finish();
                        GameSocketManager.getInstance().deleteObserver((GameRoomActivity) mContext.get());
                    } else if (mContext.get() instanceof GameRolePickActivity) {
                        mContext.get().finish();
                        GameSocketManager.getInstance().deleteObserver((GameRolePickActivity) mContext.get());
                    }

                    Intent gameLoadingIntent = new Intent();
                    gameLoadingIntent.setClass(mContext.get(), GameLoadingActivity.class);
                    gameLoadingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.get().startActivity(gameLoadingIntent);
                    mNowStatus = SEARCH_STATUS_IDLE;
                } else if (joinResultInfo.getNowStage() == GameDataConfig.GameStage.STAGE_CUSTOM) {
                    WarningDialog.closeDialog();
                    // Stores the current room id under gameRecentRoom through the helper's
                    // key-value store.
                    HelperUtils.getHelperAppInstance().setValue("gameRecentRoom", MatchData.getInstance().getRoomId());
                    MatchData.getInstance().setMatchBootData(joinResultInfo.getNowStage(), joinResultInfo.getRoomData(), joinResultInfo.getPlayerList());
                    MatchData.getInstance().setGameNeedReconnect(false);

                    // The room-list screen is closed and unsubscribed once its room has been
                    // entered.
                    if (mContext.get() instanceof GameJoinRoomActivity) {
                        mContext.get().finish();
                        GameSocketManager.getInstance().deleteObserver((GameJoinRoomActivity) mContext.get());
                    }
                    MatchData.getInstance().setIsTryJoinRoomInList(false);
                    Intent intent = new Intent();
                    intent.setClass(mContext.get(), GameRoomActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing GameRoomActivity and
                    // removes the activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.get().startActivity(intent);
                }
            } else {
                // 不在房间列表加入流程中
                if (!(mContext.get() instanceof GameJoinRoomActivity) && !MatchData.getInstance().isTryJoinRoomInList()) {
                    dismissSearchDialog();
                    MatchData.getInstance().resetGameReconnectStatus();
                }
            }
        }

        // The view changes only when the reply succeeds and the status matches the click recorded
        // in isLeave.
        if (dataInfo instanceof ReceiveGameReadyApplyResultInfo) {
            if (((ReceiveGameReadyApplyResultInfo) dataInfo).isApplySuccess()) {
                // The view only changes while the status is JOIN, or SUCCESS after a leave click.
                // isLeave picks between closing the dialog and showing the joined view.
                if (mNowStatus == SEARCH_STATUS_SEARCH_JOIN
                        || (isLeave && mNowStatus == SEARCH_STATUS_SEARCH_SUCCESS)) {
                    if (isLeave) {
                        LogUtils.d("yh_test", "离开成功");
                        if (mWaitingAudioPlayer != null) {
                            mWaitingAudioPlayer.reset();
                        }
                        dismissSearchDialog();
                    } else {
                        updateViewAfterJoinSuccess();
                        LogUtils.d("yh_test", "进入成功");
                    }
                }
            }
            // The timer is cancelled on any ready-apply reply, success or not, so onFinish cannot
            // close the dialog after the server has answered.
            if (mTimeTick != null) {
                mTimeTick.cancel();
            }
        }
        if (dataInfo instanceof ReceiveGamePlayerReadyInfo) {
            LogUtils.d("yh_test", "收到玩家确认消息        playerId" + ((ReceiveGamePlayerReadyInfo) dataInfo).getPlayerId() + "      isReady" + ((ReceiveGamePlayerReadyInfo) dataInfo).isReady());
            // Marks the reported player as ready or not in the open match grid.
            updateTargetJoinStatus(((ReceiveGamePlayerReadyInfo) dataInfo).getPlayerId(), ((ReceiveGamePlayerReadyInfo) dataInfo).isReady());
        }

        if (dataInfo instanceof ReceiveGameIntroInfo) {
            // The game is starting. Its stage, room and players are saved, then the sound and
            // dialog are cleared.
            MatchData.getInstance().setMatchBootData(((ReceiveGameIntroInfo) dataInfo)
                    .getNowStage(), ((ReceiveGameIntroInfo) dataInfo)
                    .getRoomData(), ((ReceiveGameIntroInfo) dataInfo)
                    .getPlayerList()
            );
            if (mWaitingAudioPlayer != null) {
                mWaitingAudioPlayer.reset();
            }
            mNowStatus = SEARCH_STATUS_SEARCH_ENTER;
            dismissSearchDialog();

            // With the room minimized, and not entering through a push, only the playing flag and
            // the home page status change. Otherwise the loading screen opens and the room or
            // role-pick screen is finished and unsubscribed.
            if (MatchData.getInstance().isRoomMinimize() && !MatchData.getInstance().isDirectlyEnterGameWithPush()) {
                MatchData.getInstance().setGamePlaying(true);
                if (mContext.get() instanceof HomePageActivity) {
                    ((HomePageActivity) mContext.get()).updateSearchStatus();
                }
            } else {
                MatchData.getInstance().setGamePlaying(true);
                Intent gameLoadingIntent = new Intent();
                gameLoadingIntent.setClass(mContext.get(), GameLoadingActivity.class);
                gameLoadingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.get().startActivity(gameLoadingIntent);
                if (mContext.get() instanceof GameRoomActivity) {
                    mContext.get().finish();
                    GameSocketManager.getInstance().deleteObserver((GameRoomActivity) mContext.get());
                } else if (mContext.get() instanceof GameRolePickActivity) {
                    mContext.get().finish();
                    GameSocketManager.getInstance().deleteObserver((GameRolePickActivity) mContext.get());
                }
            }
            // Back to IDLE after entry, so a later startSearch begins a full new search.
            mNowStatus = SEARCH_STATUS_IDLE;
        }

        // Queue size and position, exposed through the getters for the search status display.
        if (dataInfo instanceof ReceiveGameSearchWaitingNumInfo) {
            queueTotalNum = ((ReceiveGameSearchWaitingNumInfo) dataInfo).getMaxNum();
            queueCurrentNum = ((ReceiveGameSearchWaitingNumInfo) dataInfo).getCurrentNum();
        }

        // The room was closed. Whatever led here, the sound and timer stop, reconnect is cleared
        // and the room id is reset to 0.
        if (dataInfo instanceof ReceiveGameCloseInfo) {
            LogUtils.d("yh_test", "游戏解散");
            if (mWaitingAudioPlayer != null) {
                mWaitingAudioPlayer.reset();
            }

            // With no punishment, and while in SUCCESS or JOIN, the disbanded view appears and
            // matching restarts by itself. A positive punish end time shows the punishment view
            // with seconds taken as getRealCountDownTime's result divided by 1000, e.g. 30000
            // gives 30.
            if (((ReceiveGameCloseInfo) dataInfo).getPunishEndTime() == 0 && (mNowStatus == SEARCH_STATUS_SEARCH_SUCCESS || mNowStatus == SEARCH_STATUS_SEARCH_JOIN)) {
                //如果收到游戏关闭,直接重新匹配
                updateViewAfterRoomDisbanded();
            } else if (((ReceiveGameCloseInfo) dataInfo).getPunishEndTime() > 0) {
                showJoinMatchPunish(GameCalTools.getRealCountDownTime(((ReceiveGameCloseInfo) dataInfo).getPunishEndTime()) / 1000);
            }
            if (mTimeTick != null) {
                mTimeTick.cancel();
            }
            MatchData.getInstance().setGameNeedReconnect(false);
            MatchData.getInstance().resetRoomId(0);
            if (mContext.get() instanceof HomePageActivity) {
                ((HomePageActivity) mContext.get()).updateSearchStatus();
            }
        }
        // A created room is joined right away with its new id; the join reply then takes the
        // CUSTOM branch above. A failure shows a single-button error dialog.
        if (dataInfo instanceof ReceiveGameRoomCreateResult) {
            if (((ReceiveGameRoomCreateResult) dataInfo).isSuccess()) {
                LogUtils.d("yh_test", "创建房间成功,申请同步信息   roomId is " + ((ReceiveGameRoomCreateResult) dataInfo).getRoomId());
                MatchData.getInstance().resetRoomId(((ReceiveGameRoomCreateResult) dataInfo).getRoomId());
                GameSocketManager.getInstance()
                        .doSendPacket(new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(),
                                MatchData.getInstance().getControllerPlayerId())
                        );
            } else {
                LogUtils.d("yh_test", "创建房间失败" + ((ReceiveGameRoomCreateResult) dataInfo).getErrorCode());
                WarningDialog.closeDialog();
                new WarningDialog.Builder(mContext.get())
                        .setButtonEnum(WarningDialog.warningButtonEnum.single)
                        .setPositiveText(R.string.dialog_btn_confirm)
                        .setContent(mContext.get().getString(R.string.game_waitroom_create_room_fail))
                        .build().show();
            }

        }

        // Acts only when the kicked player is this user and the room was minimized; the minimized,
        // reconnect and playing flags are then cleared.
        if (dataInfo instanceof ReceiveGameRoomKickOutInfo) {
            if (MatchData.getInstance().isController(((ReceiveGameRoomKickOutInfo) dataInfo).getPlayerId())) {
                if (MatchData.getInstance().isRoomMinimize()) {
                    MatchData.getInstance().setRoomMinimize(false);
                    MatchData.getInstance().setGameNeedReconnect(false);
                    MatchData.getInstance().setGamePlaying(false);
                    if (mContext.get() instanceof HomePageActivity) {
                        ((HomePageActivity) mContext.get()).updateSearchStatus();
                    }
                }
            }
        }

        // Applies only while the room is minimized. A successful sync reopens the custom room, or
        // the loading screen for a running game, and clears the minimized flag; a failed sync
        // resets the reconnect status.
        if (dataInfo instanceof ReceiveGameSyncRoomDataInfo) {
            if (MatchData.getInstance().isRoomMinimize()) {
                ReceiveGameSyncRoomDataInfo syncData = (ReceiveGameSyncRoomDataInfo) dataInfo;
                if (syncData.isSyncSuccess()) {
                    MatchData.getInstance().setMatchBootData(((ReceiveGameSyncRoomDataInfo) dataInfo)
                            .getNowStage(), ((ReceiveGameSyncRoomDataInfo) dataInfo)
                            .getRoomData(), ((ReceiveGameSyncRoomDataInfo) dataInfo)
                            .getPlayersDataList()
                    );
                    WarningDialog.closeDialog();

                    if (syncData.getNowStage() == GameDataConfig.GameStage.STAGE_CUSTOM) {
                        Intent intent = new Intent();
                        MatchData.getInstance().setGamePlaying(false);
                        intent.setClass(mContext.get(), GameRoomActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.get().startActivity(intent);
                    } else {
                        Intent gameLoadingIntent = new Intent();
                        MatchData.getInstance().setGamePlaying(true);
                        gameLoadingIntent.setClass(mContext.get(), GameLoadingActivity.class);
                        gameLoadingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.get().startActivity(gameLoadingIntent);
                    }
                    MatchData.getInstance().setRoomMinimize(false);
                } else {
                    MatchData.getInstance().resetGameReconnectStatus();
                }
            }
        }


        // Forwarded as an event only when this user is the receiver, with the inviter's image,
        // nickname, room id and motion end time.
        if (dataInfo instanceof ReceiveGameFriendInviteInfo) {
            if (MatchData.getInstance().isController(((ReceiveGameFriendInviteInfo) dataInfo).getReceiverPlayerId())) {
                EventProxy.notifyEvent(IEventConstant.EVENT_FRIEND_INVITE, ((ReceiveGameFriendInviteInfo) dataInfo).getInviterImageUrl(), ((ReceiveGameFriendInviteInfo) dataInfo).getInviterNickName(),
                        ((ReceiveGameFriendInviteInfo) dataInfo).getRoomId(), ((ReceiveGameFriendInviteInfo) dataInfo).getMotionEndTime());
            }
        }


        // Same minimized check as the intro branch. Otherwise the role-pick screen opens with the
        // packet's data under role_pick_data.
        if (dataInfo instanceof ReceiveGameRolePickInfo) {
            if (MatchData.getInstance().isRoomMinimize() && !MatchData.getInstance().isDirectlyEnterGameWithPush()) {
                MatchData.getInstance().setGamePlaying(true);
                if (mContext.get() instanceof HomePageActivity) {
                    ((HomePageActivity) mContext.get()).updateSearchStatus();
                }
            } else {
                dismissSearchDialog();   // the match is over: its dialog would cover the role cards
                Intent rolePickIntent = new Intent();
                rolePickIntent.setClass(mContext.get(), GameRolePickActivity.class);
                rolePickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                rolePickIntent.putExtra("role_pick_data", ((ReceiveGameRolePickInfo) dataInfo).getInfo());
                mContext.get().startActivity(rolePickIntent);
            }
        }

        // Every block below is skipped while GameJoinRoomActivity is current, so that screen
        // handles room-join results itself.
        if (BaseApplication.isCurrentActivity(GameJoinRoomActivity.class)) {
            return;
        }

        // On success the room id is stored, the in-list join flag is set and a join packet is
        // sent, so the room data comes back as ReceiveGameJoinResultInfo. On failure the error
        // code is mapped to a message.
        if (dataInfo instanceof ReceiveGameRoomJoinResultInfo) {
            if (((ReceiveGameRoomJoinResultInfo) dataInfo).isJoinSuccess()) {
                LogUtils.d("yh_test", "加入房间成功,开始尝试同步信息  roomId is " + ((ReceiveGameRoomJoinResultInfo) dataInfo).getRoomId());
                MatchData.getInstance().resetRoomId(((ReceiveGameRoomJoinResultInfo) dataInfo).getRoomId());
                MatchData.getInstance().setIsTryJoinRoomInList(true);
                GameSocketManager.getInstance()
                        .doSendPacket(new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(),
                                MatchData.getInstance().getControllerPlayerId())
                        );

            } else {
                LogUtils.d("yh_test", "加入房间失败   errorCode " + ((ReceiveGameRoomJoinResultInfo) dataInfo).getErrorCode());
                WarningDialog.closeDialog();
                showJoinRoomErrorResult(((ReceiveGameRoomJoinResultInfo) dataInfo).getErrorCode());
            }

        }
        //加入房间失败的错误类型返回
        if (dataInfo instanceof ReceiveGameJoinResultInfo) {
            // Failure codes of the join packet: 2010 reopens the room list with the controller's
            // room id as extras; any other code goes to showJoinRoomErrorResult.
            if (!((ReceiveGameJoinResultInfo) dataInfo).isSearchComplete()) {
                LogUtils.d("yh_test", "同步数据失败  errorCode " + ((ReceiveGameJoinResultInfo) dataInfo).getErrorCode());
                WarningDialog.closeDialog();
                if (((ReceiveGameJoinResultInfo) dataInfo).getErrorCode() == 2010) {
                    Intent intent = new Intent();
                    intent.setClass(mContext.get(), GameJoinRoomActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("room_list_enter_room", true);
                    intent.putExtra("room_list_enter_room_ID", MatchData.getInstance().getControllerRoomId());
                    mContext.get().startActivity(intent);
                } else {
                    showJoinRoomErrorResult(((ReceiveGameJoinResultInfo) dataInfo).getErrorCode());

                }
            }
        }

    }

    /**
     * True only in SEARCHING; the SUCCESS, JOIN and reconnect states count as not searching.
     */
    public boolean isSearching() {
        return mNowStatus == GameSearchManager.SEARCH_STATUS_SEARCHING;
    }

    /**
     * Sends the cancel request only while SEARCHING and leaves the status unchanged; the
     * leave-search reply in update sets IDLE.
     */
    public void stopSearching() {
        if (mNowStatus == GameSearchManager.SEARCH_STATUS_SEARCHING) {
            GameSocketManager.getInstance().doSendPacket(
                    new SendSearchGameInfo(UserBaseInfo.getGameEntityId(), false)); // 发送取消搜索消息
        }
    }

    /**
     * Values from the latest waiting-number packet, or 0 after startSearch from IDLE.
     */
    public int getQueueTotalNum() {
        return queueTotalNum;
    }

    public int getQueueCurrentNum() {
        return queueCurrentNum;
    }

    public long getSearchBeginTime() {
        return mSearchBeginTime;
    }

    /**
     * Finds this app's process among the running processes. The result is true unless its
     * importance is BACKGROUND, and false when the process is not listed.
     */
    private boolean isTop(Context context) {
        boolean isTopApp = false;
        ActivityManager temp = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = temp.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isTopApp = true;
                }
                break;
            }
        }
        return isTopApp;
    }

    /**
     * Each listed code maps to one message, with 2002, 2005 and 2007 sharing one; any other code
     * gets the generic join failure text in a single-button dialog.
     */
    private void showJoinRoomErrorResult(int errorCode) {
        String errorString;
        switch (errorCode) {
            case 2002:
            case 2005:
            case 2007:
                errorString = mContext.get().getString(R.string.game_waitroom_join_room_fail_not_exist);
                break;
            case 2009:
                errorString = mContext.get().getString(R.string.game_waitroom_join_room_fail_already_in_room);
                break;
            case 2011:
                errorString = mContext.get().getString(R.string.game_waitroom_join_room_fail_error_password);
                break;
            case 2012:
                errorString = mContext.get().getString(R.string.game_waitroom_join_room_fail_inblacklist);
                break;
            case 2014:
                errorString = mContext.get().getString(R.string.game_waitroom_join_room_fail_full);
                break;
            default:
                errorString = mContext.get().getString(R.string.game_waitroom_join_room_fail);
                break;
        }
        new WarningDialog.Builder(mContext.get()).setButtonEnum(WarningDialog.warningButtonEnum.single)
                .setPositiveText(R.string.dialog_btn_confirm).setContent(errorString).build().show();
    }


}
