/*
 * Runs a one-to-one chat with the friend whose id arrives in the friend_chat_user_id intent extra.
 * Title and avatar come from the cached last-chat entry when one exists; otherwise they come from
 * a FriendListData lookup that calls refreshUI once it succeeds. History pages come back through
 * GameFriendChatManager into mQueryListCallBack and are put at the top of FriendChatAdapter. Live
 * messages arrive as EVENT_FRIEND_CHAT notifications and are appended at the bottom. Outgoing text
 * goes straight to the socket manager, and a global-layout listener scrolls to the end when the
 * content height moves away from its first measured value.
 */
package com.lornenix.games.werewolf.activity.friend;

import WSerialization_Data.WSerializationData;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.friend.FriendChatAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendFriendChatInfo;
import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.model.chat.db.ChatMsgText;
import com.lornenix.games.werewolf.model.chat.db.FriendLastChatInfo;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.edittext.BaseEditText;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;

import java.util.List;

/**
 * 好友聊天界面
 */
public class FriendChatActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private FriendChatAdapter mFriendChatAdapter;

    /**
     * Id of the friend being chatted with. It is -1 when the extra is missing, which makes
     * onCreate finish the activity.
     */
    private int mCurrentChatUserId;

    private View                              mSendView;
    private BaseEditText                      mEditChat;
    private PullToRefreshListView             mRefreshListView;
    private ListView                          mListView;
    private FriendListData mFriendChatData;

    private View    mContentView;
    /**
     * Content-view heights seen by onGlobalLayout: the last measured one, and the first non-zero
     * one, which stands for the keyboard-hidden layout.
     */
    private int     mPreHeight;
    private int     mOriginHeight;
    private String mAvatarUrl;
    private String mNickName;
    /**
     * Cached last-chat entry for this friend, or null. refreshUI chooses its title and avatar
     * source by this null check.
     */
    FriendLastChatInfo chatInfo;

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View view) {
            switch (view.getId()) {
                case R.id.btv_friend_chat_send:
                    doSendMessage();
                    break;
            }
        }
    };

    private GameFriendChatManager.IQueryChatListCallBack mQueryListCallBack = new GameFriendChatManager.IQueryChatListCallBack() {

        @Override
        public void onQueryChatListSuccess(boolean init, List<ChatMsgText> chatList) {

            mRefreshListView.onRefreshComplete();

            // An empty or null page only stops the refresh spinner. Otherwise the page is inserted
            // at index 0, so older messages stack above the ones already shown.
            if(!CollectionUtils.isEmpty(chatList)){
                mFriendChatAdapter.addDataSet(chatList, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentChatUserId = getIntent().getIntExtra("friend_chat_user_id", -1);
        if (mCurrentChatUserId < 0) {
            finish();
        }
        // When no cached entry exists, the title and avatar are loaded through FriendListData and
        // refreshUI runs again on success, while a failed lookup closes the screen.
        chatInfo = UserChatInfo.getTargetUserLastChatInfo(mCurrentChatUserId);
        if(chatInfo == null){
            mFriendChatData = new FriendListData(this);
            mFriendChatData.getChatBaseInfo(mCurrentChatUserId, new FriendListData.IQueryUserChatBaseInfoListener() {
                @Override
                public void onSuccess(int userId, String nickName, AvatarInfo avatar) {
                    mAvatarUrl = avatar.getSmall();
                    mNickName = nickName;
                    refreshUI();
                }

                @Override
                public void onFailure(int code, String msg) {
                    finish();
                }
            });

        }
        UserChatInfo.clearUserUnReadChatNum(mCurrentChatUserId);
        setContentView(R.layout.activity_friend_chat_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the shared manager which friend is open on every resume; onDestroy resets that
        // status.
        GameFriendChatManager.getInstance().setInFriendChat(mCurrentChatUserId);

    }

    @Override
    protected boolean initValue() {
        mFriendChatAdapter = new FriendChatAdapter(this);
        // Registers the page callback on the shared manager singleton. History requests made later
        // by refreshUI and by the pull-down handler are answered through it.
        GameFriendChatManager.getInstance().setQueryListCallBack(mQueryListCallBack);
        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();
        mContentView = findViewById(android.R.id.content);

        mTitleBar = (TitleBar) findViewById(R.id.tb_friend_chat);
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                finish();
            }
        });

        mSendView = findViewById(R.id.btv_friend_chat_send);
        mEditChat = (BaseEditText) findViewById(R.id.bet_friend_chat);


        mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrl_friend_chat);
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
                // load older messages before the first one shown
                long chatTimestamp = mFriendChatAdapter.getItem(0)==null ? 0 : ((ChatMsgText) mFriendChatAdapter.getItem(0)).getCreateTime();
                // The cursor is the first row's create time, or 0 when the adapter has no row at
                // index 0. The results come back through mQueryListCallBack.
                GameFriendChatManager.getInstance().getChatInfoList(mCurrentChatUserId,chatTimestamp);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {

            }
        });

        mListView = mRefreshListView.getRefreshableView();
        mListView.setAdapter(mFriendChatAdapter);

        mListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        EventProxy.addEventListener(this, IEventConstant.EVENT_FRIEND_CHAT);
        mSendView.setOnClickListener(mClickListener);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Only the cached-entry branch requests the first history page; the other branch sets just
        // the title and the avatars.
        if(chatInfo != null){
            mTitleBar.setTitleText(chatInfo.getNickName());
            mFriendChatAdapter.setAvatarUrl(UserBaseInfo.getAvatarSmall(),chatInfo.getAvatar());
            GameFriendChatManager.getInstance().getInitChatInfo(mCurrentChatUserId);

        } else {
            mTitleBar.setTitleText(mNickName);
            mFriendChatAdapter.setAvatarUrl(UserBaseInfo.getAvatarSmall(),mAvatarUrl);
        }
    }

    private void doSendMessage() {
        // The message is only sent over the socket. The list is not updated here and grows only
        // when onNotify receives an EVENT_FRIEND_CHAT event.
        GameSocketManager.getInstance().doSendPacket(new SendFriendChatInfo
                (mCurrentChatUserId, mEditChat.getText().toString()));
        mEditChat.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameFriendChatManager.getInstance().resetStatus();
    }

    @Override
    public void onNotify(Object sender, int eventId, Object... args) {
        super.onNotify(sender, eventId, args);
        switch (eventId) {
            case IEventConstant.EVENT_FRIEND_CHAT:
                // Ignores the event unless its first argument is a WSGameChatMessage, which also
                // covers a null or empty argument array.
                if (args == null || args.length < 1 || !(args[0] instanceof WSerializationData.WSGameChatMessage)) {
                    break;
                }

                WSerializationData.WSGameChatMessage chatMessage = (WSerializationData.WSGameChatMessage) args[0];

                // The sender key is "0" for the user's own messages and the friend's id otherwise;
                // for example, a message from user 42 gets "42".
                mFriendChatAdapter.addData(new ChatMsgText(chatMessage,String.valueOf(chatMessage.getIsMySend()?0:chatMessage.getUserID())));
                // The scroll to the last row is posted 100 ms later rather than run at once,
                // giving the list time to take in the new row.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothScrollToPosition(mFriendChatAdapter.getCount());
                    }
                }, 100);
                break;
        }
    }

    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        return false;
    }

    /**
     * 内容区高度变化（软键盘弹出）时滚动到底部
     */
    @Override
    public void onGlobalLayout() {
        final int currHeight = mContentView.getHeight();
        // A zero height means the content has not been measured yet, so nothing is recorded.
        if (currHeight == 0) return;

        boolean hasChange = false;
        // The first non-zero height is stored as both the previous and the original height and
        // never counts as a change.
        if (mPreHeight == 0) {
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        } else {
            if (mPreHeight != currHeight) {
                hasChange = true;
                mPreHeight = currHeight;
            } else {
                hasChange = false;
            }
        }

        if (hasChange) {
            boolean isShow;
            // Example: the original height is 1800 px, and the keyboard opens so the height drops
            // to 1000 px; that change moves away from the original, so the list scrolls to the
            // bottom. When the height returns to 1800 px, the change matches the original and no
            // scroll happens.
            if (mOriginHeight == currHeight) {
                isShow = false;
            } else {
                isShow = true;
            }
            if (isShow) {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothScrollToPosition(mFriendChatAdapter.getCount());
                    }
                }, 100);
            }
        }
    }
}
