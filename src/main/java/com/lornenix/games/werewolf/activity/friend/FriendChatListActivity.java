/*
 * Lists the latest chat with each friend, taken from GameFriendChatManager's last-chat list, and
 * opens a FriendChatActivity for the tapped row. refreshUI reloads that list into
 * FriendChatListAdapter on every resume, after a swipe-delete, and on each EVENT_NEW_MESSAGE_ALERT
 * notification. A swipe menu with one delete item clears the friend's record in both the manager
 * and UserChatInfo before reloading. The empty-view text shows when no rows remain.
 */
package com.lornenix.games.werewolf.activity.friend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.friend.FriendChatListAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.user.UserChatInfo;
import com.lornenix.games.werewolf.model.chat.db.FriendLastChatInfo;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.application.base.OnBaseItemClickListener;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenu;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenuCreator;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenuItem;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenuListView;

/**
 * 好友聊天列表界面
 */
public class FriendChatListActivity extends BaseActivity {

    private FriendChatListAdapter mFriendChatAdapter;

    private SwipeMenuListView mListView;
    private TextView mEmptyViewTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat_list_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up conversations that changed while another screen, such
        // as a chat, was in front.
        refreshUI();
    }

    @Override
    protected boolean initValue() {
        mFriendChatAdapter = new FriendChatListAdapter(this);
        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.tb_friend_chat_list);

        mListView = (SwipeMenuListView) findViewById(R.id.smlv_friend_chat_list);

        mListView.setAdapter(mFriendChatAdapter);
        mListView.setOnItemClickListener(new OnBaseItemClickListener() {
            @Override
            public void onBaseItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The manager's status is reset before a chat opens, and the opened chat sets its
                // own friend id again in its onResume.
                GameFriendChatManager.getInstance().resetStatus();
                Intent intent = new Intent();
                intent.setClass(FriendChatListActivity.this, FriendChatActivity.class);
                // SINGLE_TOP reuses a chat activity already at the top of the task instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The row's user id is narrowed to int because FriendChatActivity reads the extra
                // with getIntExtra. With a long extra, that call would fall back to -1 and the
                // chat would close.
                intent.putExtra("friend_chat_user_id",
                        (int) ((FriendLastChatInfo) mFriendChatAdapter.getDataSet().get(position)).getUserId());
                startActivity(intent);

            }
        });
        // Builds the swipe menu for each row: a single delete item 70 dp wide, with the alert
        // colour as its background and a large white title.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.alert)));
                // set item width
                openItem.setWidth(DipPxConversion.dip2px(FriendChatListActivity.this,70));
                // set item title
                openItem.setTitle(R.string.friend_chat_list_delete);
                // set item title fontsize
                openItem.setTitleSize(getResources().getDimensionPixelSize(R.dimen.font_large));
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        mListView.setMenuCreator(creator);
        // set swipe direction
        mListView.setSwipeDirection(1);

        mEmptyViewTv = (TextView) findViewById(R.id.tv_empty_view);
        // The empty view replaces the list whenever the adapter holds no rows, for example after
        // the last conversation is deleted.
        mListView.setEmptyView(mEmptyViewTv);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Deletion clears the stored messages through the manager and the last-chat entry
                // in UserChatInfo, then reloads so the row disappears. The user id is read from
                // the adapter before refreshUI replaces its data.
                GameFriendChatManager.getInstance().clearTargetUserChatRecord(
                        mFriendChatAdapter.getItem(position).getUserId());
                UserChatInfo.removeTargetUserChatInfo(mFriendChatAdapter.getItem(position).getUserId());
                refreshUI();
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setTitleText(R.string.friend_chat_list_title);
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                finish();
            }
        });
        // New-message alerts keep the list current while it is open, and onNotify handles them by
        // reloading.
        EventProxy.addEventListener(this, IEventConstant.EVENT_NEW_MESSAGE_ALERT);
    }

    @Override
    protected void refreshUI() {

        // Replaces rather than merges the adapter data before super.refreshUI runs, so each reload
        // shows exactly the manager's current list.
        mFriendChatAdapter.setDataSet(GameFriendChatManager.getInstance().getFriendLastChatList());
        super.refreshUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the manager's status again when this screen goes away.
        GameFriendChatManager.getInstance().resetStatus();
    }

    @Override
    public void onNotify(Object sender, int eventId, Object... args) {
        super.onNotify(sender, eventId, args);
        switch (eventId) {
            case IEventConstant.EVENT_NEW_MESSAGE_ALERT:
                refreshUI();
                break;
        }
    }
}
