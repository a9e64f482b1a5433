/*
 * Shows the player ranking list, filled from a single GameRankData request sent in refreshUI. The
 * column header row starts hidden. It becomes visible only when a result arrives, and the ranked
 * rows are then appended to GameRankAdapter, which is already attached to the list in initView.
 */
package com.lornenix.games.werewolf.activity.game.center;

import android.os.Bundle;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.game.center.GameRankAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.game.GameRankInfo;
import com.lornenix.games.werewolf.model.game.center.GameRankData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.listview.BaseListView;

import java.util.ArrayList;

public class GameRankActivity extends BaseActivity {

    private View mListHeaderLl;
    private BaseListView mUserRankLv;

    private GameRankAdapter mAdapter;
    private GameRankData mGameRankData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rank);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        mAdapter = new GameRankAdapter(this);
        mGameRankData = new GameRankData(this);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar)findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.game_rank_act_title);

        mListHeaderLl = findViewById(R.id.ll_list_header);
        // The header stays hidden until data arrives, so a failed or pending request shows no
        // column titles over an empty list.
        mListHeaderLl.setVisibility(View.GONE);
        mUserRankLv = (BaseListView)findViewById(R.id.lv_user_rank);
        // The adapter is attached while still empty; rows appear later as onSuccess adds them.
        mUserRankLv.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                GameRankActivity.this.finish();
            }
        });
        mGameRankData.setGameRankListener(new GameRankData.IGameRankListener() {
            @Override
            public void onSuccess(ArrayList<GameRankInfo> data) {
                mListHeaderLl.setVisibility(View.VISIBLE);
                // addDataSet appends to the rows already there, so each successful request adds
                // more rows rather than replacing them.
                mAdapter.addDataSet(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // The request result comes back through the listener set in initEvent.
        mGameRankData.requestGameRank();
    }
}
