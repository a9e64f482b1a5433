/*
 * Shows the player's game history and a summary of total games, wins and win rate, filled from
 * GameRecordData. refreshUI sends the request. The listener appends the records to the adapter and
 * fills the three summary fields. It then shows either the empty view, when no records exist, or
 * the summary block, which is hidden until then. Pull-to-refresh is turned off for this list.
 */
package com.lornenix.games.werewolf.activity.game.center;

import android.os.Bundle;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.game.center.GameRecordAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.game.GameRecordInfo;
import com.lornenix.games.werewolf.model.game.center.GameRecordData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GameRecordActivity extends BaseActivity {

    private PullToRefreshListView mGameRecordLv;
    private View mGameDataTopView;
    private View mEmptyViewTv;
    private BaseTextView mGamesNumberTv;
    private BaseTextView mVictoryTimesTv;
    private BaseTextView mWinningRateTv;

    private GameRecordAdapter mAdapter;
    private GameRecordData mGameRecordData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        mAdapter = new GameRecordAdapter(this);
        mGameRecordData = new GameRecordData(this);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar)findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.game_record_act_title);

        mGameDataTopView = findViewById(R.id.ll_game_record_top);
        // The summary block stays hidden unless a successful response leaves the adapter with at
        // least one record.
        mGameDataTopView.setVisibility(View.GONE);
        mEmptyViewTv = findViewById(R.id.tv_empty_view);
        mGameRecordLv = (PullToRefreshListView)findViewById(R.id.lv_game_record);
        // Pulling is disabled, so the list does not offer a pull gesture.
        mGameRecordLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mGameRecordLv.setAdapter(mAdapter);
        mGamesNumberTv = (BaseTextView)findViewById(R.id.tv_games_number);
        mVictoryTimesTv = (BaseTextView)findViewById(R.id.tv_victory_times);
        mWinningRateTv = (BaseTextView)findViewById(R.id.tv_winning_rate);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                GameRecordActivity.this.finish();
            }
        });
        mGameRecordLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        mGameRecordData.setGameRecordInfoListener(new GameRecordData.IGameRecordInfoListener() {
            @Override
            public void onSuccess(int gameTimes, int gameWonTimes, ArrayList<GameRecordInfo> data) {
                mAdapter.addDataSet(data);
                mGamesNumberTv.setText(String.valueOf(gameTimes));
                mVictoryTimesTv.setText(String.valueOf(gameWonTimes));
                // With no games, the rate is 0 rather than a float division by zero. For example,
                // 3 wins in 7 games gives 300/7 ≈ 42.857.
                double rate = gameTimes == 0 ? 0 : gameWonTimes * 100f / gameTimes;

                // Exactly 0 and 100 are shown as whole numbers; any other rate goes through the
                // one-decimal format below.
                if(rate == 0) {
                    mWinningRateTv.setText("0%");
                }
                else if(rate == 100) {
                    mWinningRateTv.setText("100%");
                }
                else {
                    mWinningRateTv.setText(getString(R.string.game_center_fragment_text_rate,
                            BigDecimal.valueOf(rate).setScale(1, BigDecimal.ROUND_DOWN).toString(), "%"));
                }

                // The adapter is checked after the records are added, so an empty list only counts
                // as empty when this response brought no records either.
                if (mAdapter.isEmpty()) {
                    mGameRecordLv.setEmptyView(mEmptyViewTv);
                }
                else {
                    mGameDataTopView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mGameRecordData.requestGameRecord();
    }
}
