/*
 * Lets the player pick a role before a match, using a GameRolePickInfo passed in the intent under
 * role_pick_data. That info fills a RolePickAdapter list and a subtitle, and a one-second
 * countdown shows the time left until its motion end time. While resumed, the screen registers
 * with the search manager and GameSocketManager. Socket notifications play any attached audio and
 * confirm the pick when the pick-role operation result succeeds. On a receive timeout the screen
 * marks the game disconnected and leaves.
 */
package com.lornenix.games.werewolf.activity.game.play;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ListView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.game.play.RolePickAdapter;
import com.lornenix.games.werewolf.agora.AgoraManager;
import com.lornenix.games.werewolf.info.game.GameRolePickInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.BaseReceiveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameOperationResultInfo;
import com.lornenix.games.werewolf.tools.game.GameAudioManager;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.Observable;
import java.util.Observer;

public class GameRolePickActivity extends BaseActivity implements Observer{

    GameRolePickInfo mRolePickInfo;

    RolePickAdapter mRolePickAdapter;

    BaseTextView mTimeCounterView;
    BaseTextView mSubtitle;

    ListView mRoleListView;

    TimeCounter mCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_role_pick_layout);
    }

    @Override
    protected boolean initValue() {
        // A missing intent or extra finishes the screen and returns false, rather than leaving
        // mRolePickInfo null for initView and refreshUI, which dereference it.
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return false;
        }
        mRolePickInfo = intent.getParcelableExtra("role_pick_data");
        if(mRolePickInfo == null){
            finish();
            return false;
        }

        return super.initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the match manager shows its dialogs on, and closes, the screen in front
        GameSearchManager.getInstance().init(this);
        // Registered on each resume but removed only in onDestroy, so notifications keep arriving
        // while the screen is paused or stopped.
        GameSocketManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        GameSocketManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();

        // The adapter receives the controller's diamond count from the pick info.
        mRolePickAdapter = new RolePickAdapter(this, mRolePickInfo.getControllerDiamond());
        mTimeCounterView = (BaseTextView)this.findViewById(R.id.btv_game_role_pick_counter);
        Typeface fontType = Typeface.createFromAsset(this.getAssets(), "fonts/DINPro-Bold.otf");
        mTimeCounterView.setTypeface(fontType, Typeface.NORMAL);

        mSubtitle = (BaseTextView)this.findViewById(R.id.btv_game_role_pick_subtitle);
        mRoleListView = (ListView)this.findViewById(R.id.lv_game_role_pick);
        mRoleListView.setAdapter(mRolePickAdapter);
        mRolePickAdapter.setDataSet(mRolePickInfo.getRolePickDataList());

    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        mSubtitle.setText(mRolePickInfo.getContext());

        mCounter = new TimeCounter(GameCalTools.getRealCountDownTime(mRolePickInfo.getMotionEndTime()), 1000);
        // The remaining time is computed twice, once to size the timer and once for the initial
        // label; here the long is divided before formatting, so 30000 ms shows 30.
        mTimeCounterView.setText(getString(R.string.game_role_pick_counter, GameCalTools.getRealCountDownTime(mRolePickInfo.getMotionEndTime())/1000));
        mCounter.start();
    }

    /**
     * The empty override disables the back key, so the player cannot leave during the pick.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof GameSocketManager){
            if(data != null && data instanceof NotifyInfo){
                BaseSocketInfo dataInfo = ((NotifyInfo) data).getInfo();

                // On timeout the screen unregisters first so no further notifications arrive, then
                // calls the inherited onBackPressed directly, because this class's override does
                // nothing.
                if(((NotifyInfo) data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT){
                    MatchData.getInstance().setGameDisconnectedStatus(true);
                    AgoraManager.getInstance().quitChannel();

                    GameSocketManager.getInstance().deleteObserver(this);
                    super.onBackPressed();
                }

                // Audio attached to any received info plays before the protocol code is examined.
                if(dataInfo instanceof BaseReceiveInfo) {
                    int[][] audioInfo = ((BaseReceiveInfo) dataInfo).getAudioInfo();
                    if(audioInfo != null && audioInfo.length > 0) {
                        GameAudioManager.getInstance().playEffect(audioInfo);
                    }

                    switch (((NotifyInfo) data).getProtoCode()){
                        // The 209 case treats the payload as ReceiveGameOperationResultInfo. Only
                        // a result for the pick-role operation closes the dialog, and only error
                        // code 0 confirms the pick in the adapter, so a failed pick just closes
                        // the dialog.
                        case 209:{
                            if(((ReceiveGameOperationResultInfo)dataInfo).getOperationCode() == GameDataConfig.GameOperation.OPERATION_PICK_ROLE.value()){
                                WarningDialog.closeDialog();
                                if(((ReceiveGameOperationResultInfo)dataInfo).getErrorCode() == 0){
                                    mRolePickAdapter.confirmPicked();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    class TimeCounter extends CountDownTimer{

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division, then the cast: 9999 ms remaining shows 9.
            mTimeCounterView.setText(getString(R.string.game_role_pick_counter, (int) (millisUntilFinished/1000)));
        }

        @Override
        public void onFinish() {

        }
    };
}
