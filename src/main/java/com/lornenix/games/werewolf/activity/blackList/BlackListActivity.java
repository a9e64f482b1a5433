/*
 * Shows the user's blacklist. A BlackListData loader fetches the entries, and its success callback
 * hands them to a BlackListAdapter bound to a list view. The loader and adapter are built in
 * initValue and used by initView and initEvent, so those methods depend on initValue having run
 * first. refreshUI sets the title and starts the fetch, and the listener set in initEvent must
 * already be in place to receive the reply.
 */
package com.lornenix.games.werewolf.activity.blackList;

import android.os.Bundle;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.blackList.BlackListAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.user.BlackListUserInfo;
import com.lornenix.games.werewolf.model.user.BlackListData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.listview.BaseListView;

import java.util.ArrayList;

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseActivity {

    private BlackListAdapter mBlackListAdapter;
    private BlackListData    mBlackListData;

    private BaseListView mBlackListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
    }

    @Override
    protected boolean initValue() {
        mBlackListData = new BlackListData(this);
        mBlackListAdapter = new BlackListAdapter(this);
        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();
        mBlackListView = (BaseListView) findViewById(R.id.blv_blacklist);
        mBlackListView.setAdapter(mBlackListAdapter);
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                finish();
            }
        });

        mBlackListData.setGetBlackListListener(new BlackListData.IGetBlackListListener() {
            @Override
            public void onSuccess(ArrayList<BlackListUserInfo> userInfoList) {
                // Replaces the whole list with the fetched entries rather than appending to it, so
                // repeated refreshes do not duplicate rows.
                mBlackListAdapter.setDataSet(userInfoList);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mTitleBar.setTitleText(R.string.black_list_title);
        // Each refreshUI call issues a new fetch, and the result arrives through the listener
        // registered in initEvent.
        mBlackListData.getBlackList();
    }
}
