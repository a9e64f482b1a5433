package com.lornenix.games.werewolf.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.blackList.BlackListActivity;
import com.lornenix.games.werewolf.activity.friend.FriendChatListActivity;
import com.lornenix.games.werewolf.activity.friend.FriendListActivity;
import com.lornenix.games.werewolf.activity.game.center.GameManualActivity;
import com.lornenix.games.werewolf.activity.game.center.GameRecordActivity;
import com.lornenix.games.werewolf.activity.login.LoginActivity;
import com.lornenix.games.werewolf.activity.message.MessageActivity;
import com.lornenix.games.werewolf.activity.post.PostPostsActivity;
import com.lornenix.games.werewolf.agora.AgoraManager;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveEnterWorldInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameInitInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveLoginInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveRoomListResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendRoomListInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.model.homepage.HomePageData;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.tools.platform.qq.QQAuth;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.Observable;
import java.util.Observer;

/**
 * 主页: holds the four tabs (home, game center, community, shop) and keeps the game socket
 * signed in while the user is inside the app. The avatar opens the left drawer: the user's
 * other screens, and logout.
 */
public class HomePageActivity extends BaseActivity implements Observer {

    private static final String TAG = "HomePageActivity";

    private static final int TAB_HOMEPAGE = 0;

    /** Socket timing, in seconds: heartbeat after this much silence, then receive and send limits. */
    private static final int SOCKET_HEART_BEAT = 10;
    private static final int SOCKET_RECEIVE_TIMEOUT = 30;
    private static final int SOCKET_SEND_TIMEOUT = 10;

    /** Tab order: home, game center, community, shop; the views and fragments share the index. */
    private final String[] mTabTags = {"homepage", "game_center", "community", "shop"};
    private View[] mTabViews;
    private int mCurrentTab = -1;

    private long mPrevBackPressed = 0;

    private DrawerLayout mDrawerLayout;
    private BaseTextView mChatLampView;
    private HomePageData mHomePageData;

    /** The drawer's entries, each opening its screen. */
    private final OnBaseClickListener mDrawerClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.iv_avatar:
                    // opened at once: the slide would only run on drawn frames
                    mDrawerLayout.openDrawer(Gravity.LEFT, false);
                    break;
                case R.id.ll_drawer_post_item:
                    // the remind answer gives the right to post and the next time allowed
                    if (!UserBaseInfo.isAllowedPost()) {
                        new WarningDialog.Builder(HomePageActivity.this).setContent(R.string.homepage_act_not_allowed_post).build().show();
                    } else if (System.currentTimeMillis() < UserBaseInfo.getNextSendPostTime()) {
                        new WarningDialog.Builder(HomePageActivity.this).setContent(R.string.homepage_act_dialog_post_interval).build().show();
                    } else {
                        open(PostPostsActivity.class);
                    }
                    break;
                case R.id.ll_drawer_message_item:
                    open(MessageActivity.class);
                    break;
                case R.id.ll_drawer_friend_item:
                    open(FriendListActivity.class);
                    break;
                case R.id.ll_drawer_chat_item:
                    open(FriendChatListActivity.class);
                    break;
                case R.id.ll_drawer_blacklist_item:
                    open(BlackListActivity.class);
                    break;
                case R.id.ll_drawer_lastgame_item:
                    open(GameRecordActivity.class);
                    break;
                case R.id.ll_drawer_gamemanual_item:
                    open(GameManualActivity.class);
                    break;
                case R.id.ll_drawer_qq_item:
                    if (!new QQAuth(HomePageActivity.this).isAppInstalled()) {
                        showWarnToast(R.string.homepage_act_qq_warning);
                    }
                    break;
                case R.id.ll_drawer_logout_item:
                    mHomePageData.requestLogout();
                    break;
            }
        }
    };

    private final OnBaseClickListener mTabClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            for (int i = 0; i < mTabViews.length; i++) {
                if (mTabViews[i] == v) {
                    showTab(i);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
    }

    @Override
    protected boolean initValue() {
        // The voice engine's thread lives as long as the signed-in session.
        AgoraManager.getInstance().initWorkerThread();
        GameSocketManager.getInstance().addObserver(this);
        // friends and chats of the signed-in user, from the socket's first answers on
        GameFriendChatManager.getInstance().init();
        mHomePageData = new HomePageData(this);
        if (!GameSocketManager.getInstance().isConnected()) {
            GameSocketManager.getInstance().init(SOCKET_HEART_BEAT, SOCKET_RECEIVE_TIMEOUT, SOCKET_SEND_TIMEOUT);
        } else {
            // already in the world: the home tab's room preview
            GameSocketManager.getInstance().doSendPacket(new SendRoomListInfo(SendRoomListInfo.POSITION_HOMEPAGE));
        }
        return true;
    }

    @Override
    protected void initView() {
        mTabViews = new View[]{findViewById(R.id.iv_logo), findViewById(R.id.iv_game_center_entrance),
                findViewById(R.id.iv_community_entrance), findViewById(R.id.iv_shop_entrance)};
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_homepage);
        mChatLampView = (BaseTextView) findViewById(R.id.btv_drawer_chat_lamp);
    }

    @Override
    protected void initEvent() {
        for (View tab : mTabViews) {
            tab.setOnClickListener(mTabClickListener);
        }
        for (int id : new int[]{R.id.iv_avatar, R.id.ll_drawer_post_item, R.id.ll_drawer_message_item, R.id.ll_drawer_friend_item,
                R.id.ll_drawer_chat_item, R.id.ll_drawer_blacklist_item, R.id.ll_drawer_lastgame_item,
                R.id.ll_drawer_gamemanual_item, R.id.ll_drawer_qq_item, R.id.ll_drawer_logout_item}) {
            findViewById(id).setOnClickListener(mDrawerClickListener);
        }
        EventProxy.addEventListener(this, IEventConstant.EVENT_NEW_MESSAGE_ALERT, IEventConstant.EVENT_DIAMOND_CHANGE);
        mHomePageData.setLogoutListener(new IBaseNotReturnListener() {
            @Override
            public void onSuccess() {
                // signed out: the socket closes and the login screen replaces the task
                GameSocketManager.getInstance().doDisConnect(false, false);
                showHintToast(R.string.homepage_act_dialog_logout_success);
                startActivity(new Intent(HomePageActivity.this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    @Override
    protected void refreshUI() {
        showTab(mCurrentTab < 0 ? TAB_HOMEPAGE : mCurrentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The match dialogs show on the screen in front.
        GameSearchManager.getInstance().init(this);
        // the drawer's lamps and the right to post
        mHomePageData.requestRemind();
        updateChatLamp();
    }

    @Override
    public void onNotify(Object origin, int eventType, Object... params) {
        super.onNotify(origin, eventType, params);
        if (eventType == IEventConstant.EVENT_NEW_MESSAGE_ALERT) {
            updateChatLamp();
        } else if (eventType == IEventConstant.EVENT_DIAMOND_CHANGE) {
            // the shop tab stored the diamonds it loaded: its balance and charge entry, as ShopActivity's
            Fragment shop = getSupportFragmentManager().findFragmentByTag(mTabTags[3]);
            if (shop != null && shop.getView() != null) {
                ((TextView) shop.getView().findViewById(R.id.tv_shop_current_num)).setText(String.valueOf(MatchData.getInstance().getPlayerDiamondNum()));
                shop.getView().findViewById(R.id.ll_shop_docharge).setOnClickListener(v -> ChargeDialog.loadChargeList(this));
            }
        }
    }

    /** The chat entry's lamp shows the unread chat messages, at most 99. */
    private void updateChatLamp() {
        int unread = UserChatInfo.getUnReadMessageNum();
        mChatLampView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        mChatLampView.setText(String.valueOf(Math.min(unread, 99)));
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onDestroy() {
        GameSocketManager.getInstance().deleteObserver(this);
        GameFriendChatManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Back closes the drawer, then leads to the home tab; there, a second press within 3 s leaves
     * the app.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            return;
        }
        if (mCurrentTab != TAB_HOMEPAGE) {
            showTab(TAB_HOMEPAGE);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - mPrevBackPressed > 3000) {
            mPrevBackPressed = now;
            PromptToast.make(this, R.string.homepage_act_double_back).show();
        } else {
            finish();
        }
    }

    /**
     * The shown tab is attached, the others detached (their views go, the fragments stay), so a
     * tab builds its view and loads its data each time it is shown.
     */
    private void showTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mCurrentTab >= 0) {
            Fragment current = manager.findFragmentByTag(mTabTags[mCurrentTab]);
            if (current != null) {
                transaction.detach(current);
            }
        }
        Fragment next = manager.findFragmentByTag(mTabTags[index]);
        if (next == null) {
            transaction.add(R.id.fl_homepage_fragment, newTab(index), mTabTags[index]);
        } else {
            transaction.attach(next);
        }
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = index;
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setSelected(i == index);
        }
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new GameCenterFragment();
            case 2:
                return new CommunityFragment();
            case 3:
                return new ShopFragment();
            default:
                return new HomepageFragment();
        }
    }

    private HomepageFragment getHomepageFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mTabTags[TAB_HOMEPAGE]);
        return fragment instanceof HomepageFragment && fragment.isAdded() && !fragment.isDetached()
                ? (HomepageFragment) fragment : null;
    }

    /** The match state changed: the home tab's middle buttons follow it. */
    public void updateSearchStatus() {
        HomepageFragment fragment = getHomepageFragment();
        if (fragment != null) {
            fragment.updateMidStatus();
        }
    }

    /** Counts a user action for the statistics; resId names the event. */
    public void onCountEvent(int resId) {
        LogUtils.d(TAG, "event: " + getString(resId));
    }

    /**
     * The socket's sign-in: the login server names the front server, which the socket then enters;
     * entering the world completes the connection.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof NotifyInfo)) {
            return;
        }
        NotifyInfo notify = (NotifyInfo) data;
        Object info = notify.getInfo();
        if (info instanceof ReceiveLoginInfo) {
            ReceiveLoginInfo login = (ReceiveLoginInfo) info;
            if (login.isLoginSuccess()) {
                UserBaseInfo.setSocketSerialNum(login.getSerialNumber());
                UserBaseInfo.setSocketServerAddr(login.getFrontAddr());
                UserBaseInfo.setSocketServerPort(login.getFrontPort());
                GameSocketManager.getInstance().doReConnectToFrontServer();
            } else {
                LogUtils.d(TAG, "socket login refused: " + login.getLoginResult());
                GameSocketManager.getInstance().doDisConnect(false, false);
            }
        } else if (info instanceof ReceiveEnterWorldInfo) {
            GameSocketManager.getInstance().connectSuccess();
            updateSearchStatus();
            // the home tab's room preview
            GameSocketManager.getInstance().doSendPacket(new SendRoomListInfo(SendRoomListInfo.POSITION_HOMEPAGE));
        } else if (info instanceof ReceiveGameInitInfo) {
            // the player data tells of a game or room to go back to; the match manager, told
            // after this screen, stores it first
            getWindow().getDecorView().post(this::updateSearchStatus);
        } else if (info instanceof ReceiveRoomListResultInfo) {
            HomepageFragment fragment = getHomepageFragment();
            if (fragment != null) {
                fragment.updateRoomListData(((ReceiveRoomListResultInfo) info).getRoomList());
            }
        } else if (notify.getNotifyType().name().startsWith("CONNECT_")) {
            updateSearchStatus();
        }
    }
}
