package com.lornenix.games.werewolf.activity.homepage;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.agora.AgoraManager;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveEnterWorldInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveLoginInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveRoomListResultInfo;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.util.Observable;
import java.util.Observer;

/**
 * 主页: holds the four tabs (home, game center, community, shop) and keeps the game socket
 * signed in while the user is inside the app.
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
        if (!GameSocketManager.getInstance().isConnected()) {
            GameSocketManager.getInstance().init(SOCKET_HEART_BEAT, SOCKET_RECEIVE_TIMEOUT, SOCKET_SEND_TIMEOUT);
        }
        return true;
    }

    @Override
    protected void initView() {
        mTabViews = new View[]{findViewById(R.id.iv_logo), findViewById(R.id.iv_game_center_entrance),
                findViewById(R.id.iv_drawer_post), findViewById(R.id.iv_shop_entrance)};
    }

    @Override
    protected void initEvent() {
        for (View tab : mTabViews) {
            tab.setOnClickListener(mTabClickListener);
        }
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
    }

    @Override
    protected void onDestroy() {
        GameSocketManager.getInstance().deleteObserver(this);
        GameFriendChatManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /** Back leads to the home tab first; there, a second press within 3 s leaves the app. */
    @Override
    public void onBackPressed() {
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
