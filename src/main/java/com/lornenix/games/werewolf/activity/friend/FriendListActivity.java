/*
 * Shows the player's friends and incoming friend requests in one pull-to-refresh list, using two
 * title-bar tabs. Each tab switch clears the list and asks FriendListData for that tab's data. The
 * matching listener then attaches FriendListAdapter or FriendApplyAdapter once the result arrives.
 * nowInFriendList records the last tab chosen, so onResume can reload that tab. The tab methods
 * also keep GameFriendChatManager's in-list and in-apply flags and the request lamp in step. Event
 * notifications refresh the lamp or reload the friend list.
 */
package com.lornenix.games.werewolf.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.friend.FriendApplyAdapter;
import com.lornenix.games.werewolf.adapter.friend.FriendListAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.user.UserChatInfo;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.games.werewolf.tools.event.EventObserver;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.application.base.OnBaseItemClickListener;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 好友列表
 */
public class FriendListActivity extends BaseActivity implements EventObserver {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TextView mEmptyViewTv;
    private FriendListAdapter mFriendListAdapter;
    private FriendApplyAdapter mFriendApplyAdapter;
    private FriendListData mFriendListData;
    /**
     * Starts false, so a resume opens the request tab unless onFriendListClick has already run
     * (refreshUI and the status-change event both call it).
     */
    private boolean nowInFriendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nowInFriendList) {
            onFriendListClick();
        }
        else {
            onFriendApplyClick();
        }

        EventProxy.addEventListener(this, IEventConstant.EVENT_NEW_MESSAGE_ALERT);
    }

    @Override
    protected boolean initValue() {
        mFriendListAdapter = new FriendListAdapter(this);
        mFriendApplyAdapter = new FriendApplyAdapter(this);
        mFriendListData = new FriendListData(this);
        // Both listeners are registered before any request is made, so onResume and refreshUI can
        // call the tab methods, which fire requests straight away.
        mFriendListData.setGetFriendListListener(new FriendListData.IGetFriendListListener() {
            @Override
            public void onSuccess(ArrayList<FriendInfo> userInfoList) {
                // The adapter's main data set is the manager's status list, and the item click
                // reads user ids from that list. The fetched FriendInfo list only supplies row
                // content.
                mFriendListAdapter.setDataSet(GameFriendChatManager.getInstance().getFriendStatusList());
                mFriendListAdapter.setContentDataSet(userInfoList);
                // The adapter is attached again on every success because each tab switch sets the
                // list's adapter to null.
                mListView.setAdapter(mFriendListAdapter);
                mListView.setOnItemClickListener(new OnBaseItemClickListener() {
                    @Override
                    public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position runs one row ahead of the data set, so position 1
                        // reads element 0 of the status list.
                        int userId = mFriendListAdapter.getDataSet().get(position - 1).getUserId();
                        // Chat opens only for a positive id that the manager still counts as a
                        // friend; other rows do nothing.
                        if(userId > 0 &&
                                GameFriendChatManager.getInstance().isFriend(userId)){
                            GameFriendChatManager.getInstance().resetStatus();
                            Intent intent = new Intent();
                            intent.setClass(FriendListActivity.this, FriendChatActivity.class);
                            // SINGLE_TOP reuses a chat screen already at the top of the task
                            // instead of stacking a second one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("friend_chat_user_id", userId);
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
        mFriendListData.setGetFriendApplyListener(new FriendListData.IGetFriendApplyListener() {
            @Override
            public void onSuccess(ArrayList<FriendInfo> userInfoList) {
                mFriendApplyAdapter.setDataSet(userInfoList);
                mListView.setAdapter(mFriendApplyAdapter);
                // Request rows are not clickable, so the friend-list click handler attached
                // earlier is removed here.
                mListView.setOnItemClickListener(null);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
        EventProxy.addEventListener(this, IEventConstant.EVENT_NEW_MESSAGE_ALERT, IEventConstant.EVENT_FRIEND_STATUS_CHANGE, IEventConstant.EVENT_FRIEND_REMOVE);
        return super.initValue();
    }

    @Override
    public void onNotify(Object sender, int eventId, Object... args) {
        super.onNotify(sender, eventId, args);
        switch (eventId) {
            case IEventConstant.EVENT_NEW_MESSAGE_ALERT:
                // The lamp follows the shared friend-request flag: it is visible while a request
                // exists and hidden otherwise.
                mTitleBar.updateMidLampVisible(UserChatInfo.isFriendApplyExist()? View.VISIBLE: View.GONE);
                break;
            case IEventConstant.EVENT_FRIEND_STATUS_CHANGE:
                // A friend status change reloads the friend tab even if the request tab is open,
                // which also moves the selection to it.
                onFriendListClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar)findViewById(R.id.tb_friend_list);
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                FriendListActivity.this.finish();
            }
        });
        mTitleBar.setupMidTabContent();
        mTitleBar.setRightText(R.string.friend_list_title_add);
        mTitleBar.setRightTextColor(getResources().getColor(R.color.white));
        // The same listener serves the "add" text and both middle tabs, and dispatches on the
        // clicked view's id.
        mTitleBar.setRightTextClick(mClickListener);
        mTitleBar.setMidTabOnClickListener(mClickListener);
        if (UserChatInfo.isFriendApplyExist()) {
            mTitleBar.updateMidLampVisible(View.VISIBLE);
        }

        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.ptrlv_friend_list);
        // This mode is replaced as soon as a tab method runs: the friend tab disables pulling and
        // the request tab restores PULL_FROM_END.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mPullToRefreshListView.getRefreshableView();
        mEmptyViewTv = (TextView)findViewById(R.id.tv_empty_view);
        // The empty view appears while the adapter is null or empty, so it shows between a tab
        // switch and the data arriving.
        mListView.setEmptyView(mEmptyViewTv);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        onFriendListClick();
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title_right_text:
                    onAddFriendClick();
                    break;
                case R.id.btv_title_left_tab:
                    onFriendListClick();
                    break;
                case R.id.btv_title_right_tab:
                    onFriendApplyClick();
                    break;
            }
        }
    };

    private void onFriendListClick() {
        nowInFriendList = true;
        GameFriendChatManager.getInstance().setInFriendList(true);
        mTitleBar.onMidTabLeftClick();
        // Removing the adapter clears the other tab's rows at once, so they never show under this
        // tab's selection while the request runs.
        mListView.setAdapter(null);
        mEmptyViewTv.setText(R.string.friend_list_empty);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mFriendListData.getFriendList();
    }
    private void onFriendApplyClick() {
        nowInFriendList = false;
        // Opening the request tab marks pending requests as seen: the shared flag is cleared and
        // the lamp is hidden.
        UserChatInfo.setFriendApplyExist(false);
        GameFriendChatManager.getInstance().setInFriendApply(true);
        mTitleBar.updateMidLampVisible(View.GONE);
        mTitleBar.onMidTabRightClick();
        mListView.setAdapter(null);
        // The request tab shows no empty-state text, unlike the friend tab.
        mEmptyViewTv.setText("");
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mFriendListData.getFriendApply();
    }

    private void onAddFriendClick() {
        // The manager status is reset before leaving, the same as when a chat is opened from the
        // list.
        GameFriendChatManager.getInstance().resetStatus();
        Intent intent = new Intent();
        intent.setClass(this, FriendAddActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
