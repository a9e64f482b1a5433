/*
 * Drives the home screen tab: it inflates and sizes the four centre buttons, a banner and a
 * preview grid of rooms, then covers the centre buttons with an overlay that reflects the match
 * search and socket connection state read from the GameSearchManager, GameSocketManager and
 * MatchData singletons. Clicks go through one shared listener that starts a search, opens room
 * screens, sends create, join, sync or room list packets, or reconnects. The inflated view is
 * built once and reused when the fragment's view is recreated. The isInitDone flag gates the
 * status, banner and room list updates, so results that arrive before the view is ready or after
 * detachment change nothing. Room list refreshes are throttled by a countdown timer that keeps the
 * refresh icon disabled until it finishes.
 */
package com.lornenix.games.werewolf.activity.homepage;

import WSerialization_Data.WSerializationData;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.activity.game.join.GameJoinRoomActivity;
import com.lornenix.games.werewolf.activity.game.join.GameRoomListActivity;
import com.lornenix.games.werewolf.adapter.home.HomepageBannerAdapter;
import com.lornenix.games.werewolf.adapter.home.RoomListAdapter;
import com.lornenix.games.werewolf.info.homepage.HomePageCenterInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameCreateRoomInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomDataSyncInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendRoomListInfo;
import com.lornenix.games.werewolf.model.homepage.HomePageData;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.games.werewolf.utils.TalkingDataManager;
import com.lornenix.games.werewolf.utils.UMengDataManager;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.banner.BannerView;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.lang.reflect.Field;
import java.util.List;

public class HomepageFragment extends BaseFragment{

    /**
     * Root view, inflated once in initFragment and returned again on every later onCreateView, so
     * all view fields below stay bound to this one tree.
     */
    private View mParentView = null;

    /**
     * Shared infinite spinner for the room list loading icon; refreshRoomList restarts this same
     * instance instead of building a new one.
     */
    private RotateAnimation mRoomLoadingAnim;

    /* 中间按钮切换 */
    private View mArenaLayout;
    private BaseTextView mArenaText;

    private View mQuickGameLayout;
    private BaseTextView mQuickGameText;

    private View mCreateRoomLayout;
    private BaseTextView mCreateRoomText;

    private View mJoinRoomLayout;
    private BaseTextView mJoinRoomText;

    private View mMidCoverView;
    private View mBackToGameView;
    private View mBackToRoomView;
    private View mConnectFailView;
    private View mMidContentView;
    private View mConnectingView;
    private View mMidSearchingView;
    private BaseTextView mSearchingCount;
    private BaseTextView mSearchingTime;
    private BaseTextView mSearchingCancel;

    private View mAnimView;

    /* Banner */
    private BannerView mBannerView;
    private HomepageBannerAdapter adAdapter;

    /* 房间列表 */
    private View mRoomListContentView;
    private GridView mRoomListGridView;
    private BaseTextView mRoomListCreateRoomView;
    private View mRoomListEmptyContentView;
    private View mRoomListRefreshView;
    private ImageView mRoomListLoadingView;
    private RoomListAdapter mRoomListAdapter;
    private View mRoomListMore;
    private BaseTextView mRoomListRefreshCountTextView;

    /**
     * Set by RefreshTimeCounter.onFinish only when the countdown ends while the fragment is not
     * attached, so refreshUI can re-enable the refresh icon later; refreshRoomList sets it back to
     * false.
     */
    private boolean isTimeCountDone;
    /**
     * False while onCreateView is running; updateMidStatus, updateRoomListData and the center info
     * callback do nothing until it becomes true.
     */
    private boolean isInitDone;

    /* 数据 */
    private HomePageData mHomePageData;   // 数据管理类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("yh_test", "HomepageFragment  onCreateView");

        // Because the flag is false here, the refreshUI call at the end of initFragment leaves the
        // centre overlay unchanged on first creation; the refreshUI in onResume performs the first
        // real status update.
        isInitDone = false;
        if(mParentView == null) {
            // 初始化
            initFragment(inflater, container);
        } else {
            // 移除父View防止View已经被添加到其他的父布局中
            if(mParentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mParentView.getParent()).removeView(mParentView);
            }
        }

        isInitDone = true;


        return mParentView;
    }

    @Override
    public void onResume() {
        LogUtils.d("yh_test", "HomepageFragment  onResume");
        super.onResume();

        // 更新Banner和图标文本
        if(mHomePageData != null) {
            // Asks for fresh banner and button text on each resume; the result arrives through the
            // listener registered in initEvent.
            mHomePageData.requestCenterInfo();
        }

        TalkingDataManager.getInstance().onResume(getContext());
        UMengDataManager.getInstance().onResume(getContext());

        // 刷新UI
        refreshUI();
    }

    @Override
    public void onPause() {
        LogUtils.d("yh_test", "HomepageFragment  onPause");
        super.onPause();
        TalkingDataManager.getInstance().onPause(getContext());
        UMengDataManager.getInstance().onPause(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("yh_test", "HomepageFragment  onDestroyView");
        // Uses reflection to set the support Fragment's private child fragment manager field to
        // null when the view is destroyed; if that field name is absent in the support library in
        // use, the wrapped exception crashes the app.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**************************************************************************************************************************

     初始化

     **************************************************************************************************************************/
    private void initFragment(LayoutInflater inflater, ViewGroup container) {
        // Order matters: initValue creates mHomePageData, and initView creates the views;
        // initEvent needs both because it registers a listener on the data object and click
        // listeners on the views.
        initValue();
        initView(inflater, container);
        initEvent();
        refreshUI();
    }

    private void initValue() {
        mHomePageData = new HomePageData(getContext());
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mParentView = inflater.inflate(R.layout.fragment_homepage, container, false);

        // Two buttons share a row with three paddings around them. Example: screen width 1080 px
        // and padding_normal 30 px give (1080 - 90) / 2 = 495 px wide, and 495 / 2.4 truncates to
        // 206 px high.
        int midButtonWidth = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.padding_normal) * 3) / 2;
        int midButtonHeight = (int) (midButtonWidth / 2.4);

        // 中部图标
        int textPaddingTop = (int) (midButtonWidth / 4.65);
        int textPaddingLeft = getResources().getDimensionPixelSize(R.dimen.margin_small);

        mQuickGameLayout = mParentView.findViewById(R.id.ll_homepage_button_quickgame);
        // The cast requires each button's parent in fragment_homepage to be a LinearLayout; any
        // other parent type makes the cast throw ClassCastException here.
        LinearLayout.LayoutParams quickParams = (LinearLayout.LayoutParams) mQuickGameLayout.getLayoutParams();
        quickParams.width = midButtonWidth;
        quickParams.height = midButtonHeight;
        mQuickGameLayout.setLayoutParams(quickParams);

        mArenaLayout = mParentView.findViewById(R.id.ll_homepage_button_arena);
        LinearLayout.LayoutParams arenaParams = (LinearLayout.LayoutParams) mArenaLayout.getLayoutParams();
        arenaParams.width = midButtonWidth;
        arenaParams.height = midButtonHeight;
        mArenaLayout.setLayoutParams(arenaParams);

        mCreateRoomLayout = mParentView.findViewById(R.id.ll_homepage_button_createroom);
        LinearLayout.LayoutParams createRoomParams = (LinearLayout.LayoutParams) mCreateRoomLayout.getLayoutParams();
        createRoomParams.width = midButtonWidth;
        createRoomParams.height = midButtonHeight;
        mCreateRoomLayout.setLayoutParams(createRoomParams);

        mJoinRoomLayout = mParentView.findViewById(R.id.ll_homepage_button_joinroom);
        LinearLayout.LayoutParams joinRoomParams = (LinearLayout.LayoutParams) mJoinRoomLayout.getLayoutParams();
        joinRoomParams.width = midButtonWidth;
        joinRoomParams.height = midButtonHeight;
        mJoinRoomLayout.setLayoutParams(joinRoomParams);

        mQuickGameText = (BaseTextView) mParentView.findViewById(R.id.btv_homepage_quickgame);
        LinearLayout.LayoutParams quickGameTextParams = (LinearLayout.LayoutParams) mQuickGameText.getLayoutParams();
        quickGameTextParams.setMargins(textPaddingLeft, textPaddingTop, 0, 0);
        mQuickGameText.setLayoutParams(quickGameTextParams);

        mArenaText = (BaseTextView) mParentView.findViewById(R.id.btv_homepage_arena);
        LinearLayout.LayoutParams mArenaTextParams = (LinearLayout.LayoutParams) mArenaText.getLayoutParams();
        mArenaTextParams.setMargins(textPaddingLeft, textPaddingTop, 0, 0);
        mArenaText.setLayoutParams(mArenaTextParams);

        mCreateRoomText = (BaseTextView) mParentView.findViewById(R.id.btv_homepage_createroom);
        LinearLayout.LayoutParams mCreateRoomTextParams = (LinearLayout.LayoutParams) mCreateRoomText.getLayoutParams();
        mCreateRoomTextParams.setMargins(textPaddingLeft, textPaddingTop, 0, 0);
        mCreateRoomText.setLayoutParams(mCreateRoomTextParams);

        mJoinRoomText = (BaseTextView) mParentView.findViewById(R.id.btv_homepage_joinroom);
        LinearLayout.LayoutParams mJoinRoomTextParams = (LinearLayout.LayoutParams) mJoinRoomText.getLayoutParams();
        mJoinRoomTextParams.setMargins(textPaddingLeft, textPaddingTop, 0, 0);
        mJoinRoomText.setLayoutParams(mJoinRoomTextParams);

        mMidCoverView = mParentView.findViewById(R.id.rl_homepage_mid_cover);
        mBackToGameView = mParentView.findViewById(R.id.btv_homepage_backtogame);
        mBackToRoomView = mParentView.findViewById(R.id.btv_homepage_backtoroom);
        mConnectFailView = mParentView.findViewById(R.id.btv_homepage_connectfail);
        mMidContentView = mParentView.findViewById(R.id.ll_homepage_mid_content);
        mConnectingView = mParentView.findViewById(R.id.btv_homepage_connecting);
        mMidSearchingView = mParentView.findViewById(R.id.ll_homepage_searching_content);
        mAnimView = mParentView.findViewById(R.id.iv_homepage_mid_anim);
        mSearchingCount = (BaseTextView)mParentView.findViewById(R.id.btv_homepage_searching_count);
        mSearchingTime = (BaseTextView)mParentView.findViewById(R.id.btv_homepage_searching_time);
        mSearchingCancel = (BaseTextView)mParentView.findViewById(R.id.btv_homepage_cancel_search);

        // Banner
        mBannerView = (BannerView)mParentView.findViewById(R.id.bv_homepage_bannerview);
        mBannerView.setVisibility(View.VISIBLE);
        // The banner starts visible with a default placeholder image; the center info callback
        // later fills it or hides it when there are no images.
        adAdapter = new HomepageBannerAdapter(getContext(), getFragmentManager(), mBannerView, R.mipmap.public_default_pic);
        mBannerView.setAdapter(adAdapter);

        // 房间列表
        mRoomListGridView = (GridView)mParentView.findViewById(R.id.gv_homepage_room_list);
        // The grid stays hidden and the loading spinner shows until updateRoomListData receives
        // rooms.
        mRoomListGridView.setVisibility(View.GONE);
        mRoomListAdapter = new RoomListAdapter(getContext());
        mRoomListGridView.setAdapter(mRoomListAdapter);

        mRoomListContentView = mParentView.findViewById(R.id.ll_homepage_room_content);
        mRoomListContentView.setVisibility(View.VISIBLE);

        mRoomListEmptyContentView = mParentView.findViewById(R.id.ll_homepage_list_empty);
        mRoomListEmptyContentView.setVisibility(View.GONE);

        mRoomListRefreshView = mParentView.findViewById(R.id.iv_homepage_room_refresh);
        mRoomListCreateRoomView = (BaseTextView)mParentView.findViewById(R.id.btv_homepage_emptylist_createroom);
        // Setting the flags replaces any existing paint flags with only the underline flag.
        mRoomListCreateRoomView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mRoomListLoadingView = (ImageView)mParentView.findViewById(R.id.iv_homepage_room_loading);
        mRoomListLoadingView.setVisibility(View.VISIBLE);

        mRoomListMore = (BaseTextView)mParentView.findViewById(R.id.btv_homepage_roomlist_more);
        mRoomListRefreshCountTextView = (BaseTextView)mParentView.findViewById(R.id.btv_homepage_roomlist_count);
        mRoomListRefreshCountTextView.setVisibility(View.GONE);

        // 房间loading动画
        LinearInterpolator interpolator = new LinearInterpolator();
        // Rotates one full turn around the view's own centre (0.5, 0.5 of its size), repeating
        // forever with a linear interpolator so the speed stays constant.
        mRoomLoadingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRoomLoadingAnim.setDuration(1200); // 动画旋转时间 1200毫秒
        mRoomLoadingAnim.setFillAfter(true); // 停留在旋转完毕的状态不返回
        mRoomLoadingAnim.setRepeatCount(Animation.INFINITE);
        mRoomLoadingAnim.setInterpolator(interpolator);

        mRoomListLoadingView.startAnimation(mRoomLoadingAnim);

    }

    protected void initEvent() {

        // 图标内容更新
        mHomePageData.setCenterInfoListener(new HomePageData.IHomepageCenterInfoListener() {
            @Override
            public void onSuccess(HomePageCenterInfo info) {
                // 已经结束了，就不再操作了
                if(getActivity() != null && (getActivity() == null || !getActivity().isFinishing()) // activity还在
                        && isInitDone && isAdded() && !isDetached() // fragment可见
                        ) {

                    // An empty banner list hides the banner entirely, and auto scrolling starts
                    // only when there is data.
                    if(info.getBannerImageInfos().size() > 0) {
                        adAdapter.setData(info.getBannerImageInfos());
                        mBannerView.setVisibility(View.VISIBLE);
                        mBannerView.startAutoScroll();
                    } else {
                        mBannerView.setVisibility(View.GONE);
                    }

                    mQuickGameText.setText(info.getFastGame());
                    // Selecting each label lets marquee ellipsizing, if the layout sets it, scroll
                    // a long text.
                    mQuickGameText.setSelected(true);

                    mCreateRoomText.setText(info.getCrateRoom());
                    mCreateRoomText.setSelected(true);

                    mJoinRoomText.setText(info.getJoinRoom());
                    mJoinRoomText.setSelected(true);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });

        // 竞技场按钮不可点击
        mArenaLayout.setClickable(false);

        // 中部按钮
        mQuickGameLayout.setOnClickListener(mClickListener);
        mCreateRoomLayout.setOnClickListener(mClickListener);
        mJoinRoomLayout.setOnClickListener(mClickListener);
        mSearchingCancel.setOnClickListener(mClickListener);
        mBackToRoomView.setOnClickListener(mClickListener);
        mBackToGameView.setOnClickListener(mClickListener);
        mConnectFailView.setOnClickListener(mClickListener);

        // 房间列表
        mRoomListCreateRoomView.setOnClickListener(mClickListener);
        mRoomListRefreshView.setOnClickListener(mClickListener);
        mRoomListMore.setOnClickListener(mClickListener);
    }

    // UI界面显示数据
    private void refreshUI() {
        // 更新中部状态
        updateMidStatus();

        // 房间列表刷新倒计时
        if(isTimeCountDone) {
            // Catches a countdown that finished while the fragment was not attached, so the
            // refresh icon is not left dimmed and disabled.
            mRoomListRefreshCountTextView.setVisibility(View.GONE);
            mRoomListRefreshView.setAlpha(1.0f);
            mRoomListRefreshView.setClickable(true);
        }
    }

    // 主界面弹出框初始化隐藏所有子控件
    private void initButtonCoverView() {
        // Hides every overlay child so each branch of updateMidStatus can show only its own subset
        // without leftovers from the previous state.
        mMidCoverView.setVisibility(View.GONE);
        mBackToGameView.setVisibility(View.GONE);
        mConnectFailView.setVisibility(View.GONE);
        mConnectingView.setVisibility(View.GONE);
        mBackToRoomView.setVisibility(View.GONE);
        mSearchingCancel.setVisibility(View.GONE);
        mMidContentView.setVisibility(View.GONE);
        mMidSearchingView.setVisibility(View.GONE);
    }

    // 根据匹配和连接状态更新中部按钮遮罩
    public void updateMidStatus() {
        // States are checked in priority order: an active search wins, then connected (with a
        // cover for rejoining a game or room, or no cover at all), then connecting, and anything
        // else shows the connection failure cover.
        if(isInitDone && isAdded() && !isDetached()) {
            // 正在匹配
            if(GameSearchManager.getInstance().isSearching()) {
                initButtonCoverView();
                mMidCoverView.setVisibility(View.VISIBLE);
                mMidContentView.setVisibility(View.VISIBLE);
                mMidSearchingView.setVisibility(View.VISIBLE);
                mSearchingCancel.setVisibility(View.VISIBLE);
                // Requires the animation view's background in the layout to be an
                // AnimationDrawable; any other drawable makes this cast throw.
                AnimationDrawable loadingAnim = (AnimationDrawable)mAnimView.getBackground();
                loadingAnim.start();

                // 匹配计时器
                mMidSearchingView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(GameSearchManager.getInstance().isSearching()) {

                            if(isAdded() && !isDetached() && !isHidden()) {
                                // 已匹配时长
                                mSearchingTime.setText(getString(R.string.homepage_midbutton_cover_searching, (int)Math.ceil((System.currentTimeMillis() - GameSearchManager.getInstance().getSearchBeginTime())/1000L)));
                                // The queue line appears only when the total is positive;
                                // otherwise its visibility is left as it was.
                                if(GameSearchManager.getInstance().getQueueTotalNum() > 0) {
                                    mSearchingCount.setVisibility(View.VISIBLE);
                                    mSearchingCount.setText(getString(R.string.game_match_searching_num
                                            , GameSearchManager.getInstance().getQueueCurrentNum()
                                            , GameSearchManager.getInstance().getQueueTotalNum()));
                                }
                            }

                            if(mMidSearchingView != null) {
                                mMidSearchingView.postDelayed(this, 1000);
                            }

                        }
                    }
                });

            } else if(GameSocketManager.getInstance().getConnectState() == GameSocketManager.ConnectState.Connected) {
                // 已经联网

                // 是否需要重连
                if(MatchData.getInstance().isGameNeedReconnect()) {
                    LogUtils.d("yh_test", "更新图标--需要重连");
                    // A running game shows the back to game cover and a game that has not started
                    // shows the back to room cover; both buttons lead to backToRoom.
                    if(MatchData.getInstance().isGamePlaying()) {
                        initButtonCoverView();
                        mMidCoverView.setVisibility(View.VISIBLE);
                        mBackToGameView.setVisibility(View.VISIBLE);
                    } else {
                        initButtonCoverView();
                        mMidCoverView.setVisibility(View.VISIBLE);
                        mBackToRoomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 正常连接
                    LogUtils.d("yh_test", "更新图标--正常连接");
                    initButtonCoverView();
                }
            } else if(GameSocketManager.getInstance().getConnectState() == GameSocketManager.ConnectState.Connecting) {
                // 正在联网
                LogUtils.d("yh_test", "更新图标--连接中");
                // 重连过程不让操作
                initButtonCoverView();
                mMidCoverView.setVisibility(View.VISIBLE);
                mMidContentView.setVisibility(View.VISIBLE);
                mConnectingView.setVisibility(View.VISIBLE);
                AnimationDrawable loadingAnim = (AnimationDrawable)mAnimView.getBackground();
                loadingAnim.start();
            } else {
                // 未联网
                LogUtils.d("yh_test", "更新图标--未连接");
                initButtonCoverView();
                mMidCoverView.setVisibility(View.VISIBLE);
                mConnectFailView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**************************************************************************************************************************

     功能分支

     **************************************************************************************************************************/
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            // Every clickable view registered in initEvent is dispatched here by id; ids without a
            // case are ignored.
            switch (v.getId()) {
                case R.id.ll_homepage_button_quickgame:
                    // 快速开始
                    startSearchGame();
                    break;
                case R.id.ll_homepage_button_joinroom:
                    // 加入房间
                    onJoinRoomClick();
                    break;
                case R.id.ll_homepage_button_createroom:
                    // 创建房间
                    onCreateRoomClick();
                    break;
                case R.id.btv_homepage_connectfail:
                    // 重连服务器
                    GameSocketManager.getInstance().tryConnect();
                    break;
                case R.id.btv_homepage_cancel_search:
                    // 取消匹配
                    onStopSearchClick();
                    break;
                case R.id.btv_homepage_backtoroom:
                case R.id.btv_homepage_backtogame:
                    // 返回房间
                    backToRoom();
                    break;
                case R.id.iv_homepage_room_refresh:
                    // 刷新房间
                    refreshRoomList();
                    break;
                case R.id.btv_homepage_emptylist_createroom:
                    // 没有房间，创建房间
                    onCreateRoomClick();
                    break;
                case R.id.btv_homepage_roomlist_more:
                    // 打开所有房间列表
                    toRoomListActivity();
                    break;
            }
        }
    };

    private void toRoomListActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), GameRoomListActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the room list activity if it is already on top of the
        // task instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Dims and disables the refresh icon, sends a room list request for the home page, shows the
     * loading spinner and starts the countdown that re-enables the icon; rooms appear only when
     * updateRoomListData is called with data.
     */
    private void refreshRoomList() {
        mRoomListRefreshView.setAlpha(0.5f);
        mRoomListRefreshView.setClickable(false);
        GameSocketManager.getInstance().doSendPacket(new SendRoomListInfo(SendRoomListInfo.POSITION_HOMEPAGE));
        mRoomListContentView.setVisibility(View.VISIBLE);
        mRoomListGridView.setVisibility(View.GONE);
        mRoomListEmptyContentView.setVisibility(View.GONE);
        mRoomListLoadingView.setVisibility(View.VISIBLE);
        mRoomListLoadingView.startAnimation(mRoomLoadingAnim);
        mRoomListRefreshCountTextView.setVisibility(View.VISIBLE);
        // The first label is 5100 / 1000 = 5 seconds, matching the countdown's total length.
        mRoomListRefreshCountTextView.setText(getString(R.string.room_list_time_count, RefreshTimeCounter.REFRESH_TIME_MEM/1000));
        RefreshTimeCounter counter = new RefreshTimeCounter(RefreshTimeCounter.REFRESH_TIME_MEM, RefreshTimeCounter.REFRESH_INTERVAL_MEM);
        isTimeCountDone = false;
        counter.start();
    }

    // 取消匹配
    private void onStopSearchClick() {
        // The room id is reset with -1 even when no search is running; stopSearching is called
        // only while a search is active.
        MatchData.getInstance().resetRoomId(-1);
        if(GameSearchManager.getInstance().isSearching()) {
            GameSearchManager.getInstance().stopSearching();
        }
    }

    /**
     * Inner class, so its callbacks reach the fragment's views and run on the thread that started
     * it; each refresh creates a new timer.
     */
    private class RefreshTimeCounter extends CountDownTimer {

        public static final long REFRESH_INTERVAL_MEM = 980;    // 每隔时长的数字变化时长 ms
        /**
         * 5 * 1020 = 5100 ms in total with ticks about every 980 ms, so the label counts down
         * roughly 5, 4, 3, 2, 1 through integer division of the remaining time.
         */
        public static final long REFRESH_TIME_MEM = 5 * 1020;  // 倒计时总时长 ms

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RefreshTimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Views are updated only while the fragment is attached; a tick that arrives while it
            // is detached is dropped.
            if(isAdded() && !isDetached()) {
                mRoomListRefreshCountTextView.setText(getString(R.string.room_list_time_count, millisUntilFinished/1000));
            }
        }

        @Override
        public void onFinish() {
            // When the fragment is not attached, the views are left alone and the flag is set so
            // refreshUI restores the refresh icon on the next resume.
            if(isAdded() && !isDetached()) {
                // 重新恢复
                mRoomListRefreshCountTextView.setVisibility(View.GONE);
                mRoomListRefreshView.setAlpha(1.0f);
                mRoomListRefreshView.setClickable(true);
            } else {
                isTimeCountDone = true;
            }
        }
    }

    // 开始匹配
    private void startSearchGame() {
        // The cast needs the host activity to be HomePageActivity; any other host throws
        // ClassCastException when a quick game starts.
        GameSearchManager.getInstance().startSearch();
        ((HomePageActivity)getActivity()).onCountEvent(R.string.homepage_act_event_start_game);
    }

    // 加入房间
    private void onJoinRoomClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), GameJoinRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    // 创建房间
    private void onCreateRoomClick() {
        // The loading dialog cannot be dismissed by touch or back, and this method keeps no
        // reference to it, so closing it depends on whatever handles the create room reply.
        new WarningDialog.Builder(getContext())
                .setStyleEnum(WarningDialog.warningStyleEnum.loading)
                .setCancelableOnTouchOutside(false).setCancelable(false)
                .build().show();
        GameSocketManager.getInstance().doSendPacket(new SendGameCreateRoomInfo());
    }

    // 返回房间
    private void backToRoom() {
        // Does nothing unless MatchData says a reconnect is needed; otherwise it takes one of
        // three paths: syncing a minimized room, offering the rejoin choice for a running game, or
        // rejoining a room whose game has not started.
        if(MatchData.getInstance().isGameNeedReconnect()) {
            if(MatchData.getInstance().isRoomMinimize()) {
                // 房间已最小化，同步房间数据
                GameSocketManager.getInstance().doSendPacket(new SendGameRoomDataSyncInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
                new WarningDialog.Builder(getContext())
                        .setStyleEnum(WarningDialog.warningStyleEnum.loading)
                        .setCancelableOnTouchOutside(false).setCancelable(false)
                        .build().show();
            } else {
                if(MatchData.getInstance().isGamePlaying()) {
                    // 已经开局状态
                    GameSearchManager.getInstance().showReJoinChoice(getString(R.string.game_match_search_reconnect_info));
                } else {
                    // 未开局状态，直接尝试加房间。重连视为正常加入房间。
                    GameSocketManager.getInstance().doSendPacket(new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId()));
                }
            }
        }
    }

    // 更新房间列表
    public void updateRoomListData(List<WSerializationData.WSGameRooms> data) {
        if(isInitDone && isAdded() && !isDetached()) {
            // Null and empty lists are handled alike and show the empty state with the loading
            // spinner stopped and hidden.
            if(data != null && data.size() > 0) {
                mRoomListContentView.setVisibility(View.GONE);
                mRoomListGridView.setVisibility(View.VISIBLE);
                mRoomListAdapter.setDataSet(data);
                // 2列，一行放2个，每行高度是padding_large + 一个列表高度130dp
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRoomListGridView.getLayoutParams();
                // Two columns, so rows are the room count halved and rounded up, and each row is
                // padding_large plus 130 dp. Example: 5 rooms give 3 rows; with 24 px padding and
                // 130 dp at density 3 (390 px), the height is 3 * 414 = 1242 px.
                params.height = (int) (Math.ceil(data.size() / 2.0f) * (getResources().getDimension(R.dimen.padding_large) + DipPxConversion.dip2px(getContext(), 130.0f)));
                mRoomListGridView.setLayoutParams(params);
            } else {
                mRoomListContentView.setVisibility(View.VISIBLE);
                mRoomListGridView.setVisibility(View.GONE);
                mRoomListEmptyContentView.setVisibility(View.VISIBLE);
                mRoomListLoadingView.clearAnimation();
                mRoomListLoadingView.setVisibility(View.GONE);
            }
        }
    }
}
