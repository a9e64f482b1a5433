/*
 * Looks up a player by a typed number and shows the match in a list. Clicking the confirm image
 * checks the input length, then either shows a warning dialog or asks FriendListData to query the
 * number. The query listener set in initValue adds a found user to FriendAddAdapter or empties the
 * list. The adapter used by both that listener and initEvent is created in initValue, and
 * initEvent binds it to the list view.
 */
package com.lornenix.games.werewolf.activity.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.friend.FriendAddAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;

/**
 * 查找好友
 */
public class FriendAddActivity extends BaseActivity {

    private FriendListData  mFriendListData;
    private FriendAddAdapter mFriendAddAdapter;
    private EditText mContentView;
    private ImageView mConfirmView;
    private ListView mListView;

    /**
     * Both bounds are exclusive in onQueryFriendClick, so only inputs of 6 to 10 characters are
     * sent.
     */
    private final int MIN_NUM_LENGTH = 5;
    private final int MAX_NUM_LENGTH = 11;

    /**
     * 各子View点击监听
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View view) {
            switch (view.getId()){
                case R.id.iv_find_friend_confirm:
                    onQueryFriendClick();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_layout);

    }

    @Override
    protected boolean initValue() {

        mFriendListData = new FriendListData(this);
        mFriendListData.setQueryFriendListener(new FriendListData.IQueryFriendListListener() {

            @Override
            public void onSuccess(FriendInfo userInfo) {
                // A user id above zero marks a real match, which is appended. A zero or negative
                // id means nothing was found, and the list is emptied.
                if (userInfo.getUserId() > 0){
                    mFriendAddAdapter.addData(userInfo);
                } else {
                    mFriendAddAdapter.clearDataSet();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        mFriendAddAdapter = new FriendAddAdapter(this);
        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleBar = (TitleBar) findViewById(R.id.tb_add_friend);
        mListView = (ListView) findViewById(R.id.lv_add_friend);
        mConfirmView = (ImageView) findViewById(R.id.iv_find_friend_confirm);
        mContentView = (EditText) findViewById(R.id.bet_find_friend_content);

    }

    /**
     * Returns false for every touch, so this screen answers false to the base class's
     * keyboard-close check.
     */
    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        return false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mConfirmView.setOnClickListener(mClickListener);
        mListView.setAdapter(mFriendAddAdapter);

        mTitleBar.setLeftIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mTitleBar.setTitleText(R.string.friend_list_title_add);
    }

    private void onQueryFriendClick(){
        String num = mContentView.getEditableText().toString();
        // Example: "12345" (length 5) fails the <= 5 test and "12345678901" (length 11) fails the
        // >= 11 test, so both get the warning, while "123456" passes.
        if(TextUtils.isEmpty(num) || num.length() <= MIN_NUM_LENGTH || num.length() >= MAX_NUM_LENGTH){
            new WarningDialog.Builder(FriendAddActivity.this)
                    .setStyleEnum(WarningDialog.warningStyleEnum.common)
                    .setContent(R.string.friend_add_fail_id_not_allow)
                    .setButtonEnum(WarningDialog.warningButtonEnum.single)
                    .build().show();
        } else {
            // The shown results are cleared as soon as the query is issued, so matches from an
            // earlier search do not stay beside the new one.
            mFriendListData.queryFriend(num);
            mFriendAddAdapter.clearDataSet();
        }
    }

}
