/*
 * Shows the end-of-game screen: a pager of result pages built from MatchData's result data, a
 * post-game chat, and a countdown to the room closing time. Between onResume and onStop it
 * observes GameSocketManager. Chat notifications become coloured lines in the chat column, and a
 * leave result closes the screen. Quitting, playing again and the back key all send a leave packet
 * and show a blocking loading dialog. That dialog stays up until the leave result arrives or the
 * countdown ends. A global-layout listener watches the content height and swaps the layout between
 * keyboard-open and keyboard-closed arrangements.
 */
package com.lornenix.games.werewolf.activity.game.play;

import WSerialization_Data.WSerializationData;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.game.play.GameResultAdapter;
import com.lornenix.games.werewolf.application.widget.game.GamePlayerBoxIndicatorView;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameLeaveResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLeaveGameInfo;
import com.lornenix.games.werewolf.tools.game.GameAudioConfig;
import com.lornenix.games.werewolf.tools.game.GameAudioManager;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.WakeLockUtil;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEditText;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.Observable;
import java.util.Observer;

public class GameRankResultActivity extends BaseActivity implements Observer, ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener{

    private GamePlayerBoxIndicatorView mIndicatorView;

    /**
     * Pixel size read from resources and applied with COMPLEX_UNIT_PX, so each chat line uses the
     * dimension without scaling it again.
     */
    private float mChatTextSize;
    private View mContentView;
    private BaseTextView mCountView;
    private EndTimeCounter mCounter;
    private ScrollView mChatScroll;
    private ViewPager mViewPager;
    private GameResultAdapter mAdapter;
    private LinearLayout mChatLayout;
    private View mFoldView;
    private BaseEditText mEditChat;
    private View mSendView;
    private View mTopView;
    /**
     * mPreHeight is the content height at the last layout pass, and mOriginHeight is the first
     * non-zero height seen, taken as the keyboard-closed height; both stay 0 until the first
     * measured layout.
     */
    private int mPreHeight;
    private int mOriginHeight;
    /**
     * Last page index reported by the pager, kept so the indicator is redrawn only when the page
     * actually changes; starts at 0 to match setCurrentItem(0).
     */
    private int mLastPage = 0;

    /**
     * Set by doQuit and read only when the leave result arrives, to decide whether a new search
     * starts after finishing.
     */
    private boolean isStartAgain = false;

    private ForegroundColorSpan mNormalColorSpan;
    private ForegroundColorSpan mSelfColorSpan;

    /**
     * Two prebuilt layouts for the chat scroll view, swapped in onGlobalLayout.
     */
    RelativeLayout.LayoutParams mKeybordShowParam;
    RelativeLayout.LayoutParams mKeybordHideParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rank_end_layout);
        // Keeps the screen awake; released when a leave result reports success or room close, or
        // when the countdown ends.
        WakeLockUtil.acquire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deleteObserver in onStop, so socket notifications reach this screen only
        // between onResume and onStop.
        GameSocketManager.getInstance().addObserver(this);
    }


    @Override
    protected boolean initValue(){
        // The adapter is fed straight from the MatchData singleton, so the result config and
        // player list must already be stored there when this runs.
        mAdapter = new GameResultAdapter(this, MatchData.getInstance().getGameResultConfigData(), MatchData.getInstance().getGameResultPlayerDataList());
        mChatTextSize = this.getResources().getDimension(R.dimen.font_normal);
        mNormalColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.o1));
        mSelfColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.theme));
        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();

        mContentView = this.findViewById(android.R.id.content);
        mChatScroll = (ScrollView)findViewById(R.id.sv_game_end_chat);
        // Layout passes of the chat area trigger onGlobalLayout, which measures mContentView
        // rather than the scroll view itself.
        mChatScroll.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mViewPager = (ViewPager)this.findViewById(R.id.vp_game_end_result);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);

        mChatLayout = (LinearLayout)findViewById(R.id.ll_game_end_chat);
        // Keyboard-open layout stretches the chat to fill the space between the top bar and the
        // send bar.
        mKeybordShowParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mKeybordShowParam.addRule(RelativeLayout.ABOVE, R.id.rl_game_end_send);
        mKeybordShowParam.addRule(RelativeLayout.BELOW, R.id.rl_game_end_top);

        // Keyboard-closed layout gives the chat a fixed 200dp height just above the send bar.
        mKeybordHideParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipPxConversion.dip2px(this, 200));
        mKeybordHideParam.addRule(RelativeLayout.ABOVE, R.id.rl_game_end_send);
        mFoldView = findViewById(R.id.iv_game_end_fold);
        mFoldView.setOnClickListener(mClickListener);
        // The fold button is shown only while the keyboard is judged open.
        mFoldView.setVisibility(View.GONE);

        mEditChat = (BaseEditText)this.findViewById(R.id.bet_game_end_chat);
        mTopView = this.findViewById(R.id.rl_game_end_top);
        mSendView = this.findViewById(R.id.tv_game_end_send);
        mSendView.setOnClickListener(mClickListener);
        this.findViewById(R.id.iv_game_end_quit).setOnClickListener(mClickListener);
        this.findViewById(R.id.iv_game_end_again).setOnClickListener(mClickListener);

        mIndicatorView = (GamePlayerBoxIndicatorView)findViewById(R.id.gpbi_game_end);
        mIndicatorView.updateStatus(false, mLastPage);

        // Plays a win or fail effect for each result entry that MatchData reports as the
        // controlling player.
        for(WSerializationData.WSGameOverPlayersData data : MatchData.getInstance().getGameResultPlayerDataList()){
            if(MatchData.getInstance().isController(data.getPlayerID())){
                if(data.getIsWin()){
                    GameAudioManager.getInstance().playEffect(GameAudioConfig.GAME_RESULT_WIN, false);
                }else{
                    GameAudioManager.getInstance().playEffect(GameAudioConfig.GAME_RESULT_FAIL, false);
                }
            }
        }

        mCountView = (BaseTextView)this.findViewById(R.id.btv_game_end_count);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GameSocketManager.getInstance().deleteObserver(this);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Remaining milliseconds until MatchData's room close time.
        long countMilTime = GameCalTools.getRealCountDownTime(MatchData.getInstance().getGameRoomCloseTime());

        // The cast binds before the division, so the long becomes an int and is then divided:
        // 15400 ms shows 15.
        mCountView.setText(getString(R.string.game_end_close_count, (int)countMilTime/1000));
        // Ticks every second; onTick rewrites the label and onFinish closes the screen.
        mCounter = new EndTimeCounter(countMilTime, 1000, mCountView);
        mCounter.start();

    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
    }

    @Override
    public void onGlobalLayout() {

        // Example: the first non-zero height, 1920, is stored as both values. A drop to 1100
        // differs from the previous and the original height, so the keyboard layout is applied. A
        // return to 1920 is another change that equals the original, so the normal layout is
        // restored.
        int currHeight = mContentView.getHeight();
        // A zero height means the view is not measured yet; skipping it keeps 0 from being
        // recorded as the original height.
        if(currHeight == 0){
            return;
        }

        boolean hasChange = false;

        if(mPreHeight == 0){
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        }else{
            if(mPreHeight != currHeight){
                hasChange = true;
                mPreHeight = currHeight;
            }else{
                hasChange = false;
            }
        }

        // Only an actual height change touches the layout, so repeated passes at the same height
        // do nothing.
        if(hasChange){
            boolean isShow = false;
            // Any height other than the original counts as keyboard open, whatever the size of the
            // difference.
            if(mOriginHeight == currHeight){
                isShow =false;
            }else{
                int heightDiff = mOriginHeight - currHeight;
                isShow = true;
            }

            if(isShow){
                // Keyboard open: the chat fills the screen, the pager is hidden but keeps its
                // space (INVISIBLE), the top bar darkens and the indicator is removed.
                mChatScroll.setLayoutParams(mKeybordShowParam);
                mFoldView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.INVISIBLE);
                mTopView.setBackgroundColor(this.getResources().getColor(R.color.black_30));
                mIndicatorView.setVisibility(View.GONE);
            }else {
                mChatScroll.setLayoutParams(mKeybordHideParam);
                mTopView.setBackgroundColor(Color.TRANSPARENT);
                mIndicatorView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mFoldView.setVisibility(View.GONE);

            }

        }
    }

    private void doSendMsg(){
        // Blank input sends nothing; after a send the field is cleared, and this method does not
        // append the message to the chat column.
        if(mEditChat != null && !TextUtils.isEmpty(mEditChat.getText())){
            GameSocketManager.getInstance().doSendPacket(new SendGameChatInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId(), mEditChat.getText().toString(), false));
            mEditChat.setText("");
        }
    }

    /**
     * Builds one chat line: only the range [0, prefix.length()) is coloured, in the theme colour
     * for the local player and o1 otherwise; the content keeps the default colour.
     */
    public void updateView(String prefix, String content, boolean isSelf){
        SpannableString targetStr = new SpannableString(prefix + content);

        if(isSelf){
            targetStr.setSpan(mSelfColorSpan, 0, prefix.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            targetStr.setSpan(mNormalColorSpan, 0, prefix.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChatTextSize);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        textView.setText(targetStr);

        // Each message becomes its own TextView appended at the bottom of the vertical chat
        // layout.
        mChatLayout.addView(textView);
        // 延时为了保证UI更新
        mChatLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 100);


    }

    private void scrollToBottom(){
        mChatScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Notifications from other observables, and payloads that are not NotifyInfo, are ignored.
        if(observable instanceof GameSocketManager){
            if(data != null && data instanceof NotifyInfo){
                BaseSocketInfo dataInfo = ((NotifyInfo) data).getInfo();

                switch (((NotifyInfo) data).getProtoCode()){
                    // The 600 case treats the payload as a ReceiveGameRoomChatInfo. Messages from
                    // a sender with no result entry are dropped. The prefix pairs the value from
                    // getTargetPlayerSetId with the sender's role name.
                    case 600:{
                        ReceiveGameRoomChatInfo msgData = (ReceiveGameRoomChatInfo)dataInfo;

                        WSerializationData.WSGameOverPlayersData roleData = MatchData.getInstance().getTargetPlayerResultData(msgData.getFromPlayerId());
                        if(roleData != null){
                            String msgPrefix = getChatPrefix(MatchData.getInstance().getTargetPlayerSetId(msgData.getFromPlayerId()), GameResourceData.getTargetRoleName(roleData.getRoleID()));
                            // Passed false, so incoming lines use the normal colour.
                            updateView(msgPrefix, msgData.getRoomContent(), false);
                        }

                        break;
                    }
                }

                // Checked by type rather than by protocol code, independently of the switch above.
                if(dataInfo instanceof ReceiveGameLeaveResultInfo){
                    // Any leave result stops the countdown and closes the loading dialog; a result
                    // that is neither success nor room close leaves the screen open.
                    mCounter.cancel();
                    WarningDialog.closeDialog();
                    if(((ReceiveGameLeaveResultInfo)dataInfo).isLeaveSuccess() || ((ReceiveGameLeaveResultInfo) dataInfo).isRoomClose()){
                        WakeLockUtil.release();

                        // Result data is cleared before finishing, so nothing may read it after
                        // this point.
                        MatchData.getInstance().clearData();
                        GameRankResultActivity.this.finish();
                        if(isStartAgain){
                            // A new search starts only when the quit came from the play-again
                            // button, and only after 500 ms.
                            GameSearchManager.getInstance().startSearchDelay(500);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back is treated as a plain quit rather than finishing the activity directly.
        this.doQuit(false);
    }

    private void doQuit(boolean isStartAgain){
        // The leave packet goes out first, then the flag is stored and the dialog shown; the reply
        // is handled in update.
        GameSocketManager.getInstance().doSendPacket(new SendLeaveGameInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));

        this.isStartAgain = isStartAgain;
        // A non-cancellable loading dialog blocks input until the leave result or the countdown
        // end closes it.
        new WarningDialog.Builder(this)
                .setStyleEnum(WarningDialog.warningStyleEnum.loading)
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .build()
                .show();
    }

    private void doFoldKeyBord(){

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private String getChatPrefix(int playerId, String roleName){
        return getString(R.string.game_end_chat_prefix, playerId, roleName);
    }

    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        return false;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // onPageScrolled fires many times per swipe; comparing with mLastPage limits indicator
        // updates to one per page change.
        if(mLastPage != position){
            mLastPage = position;
            mIndicatorView.updateStatus(false, mLastPage);
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()){
                case R.id.tv_game_end_send:
                    doSendMsg();
                    break;
                case R.id.iv_game_end_again:
                    doQuit(true);
                    break;
                case R.id.iv_game_end_fold:
                    doFoldKeyBord();
                    break;
                case R.id.iv_game_end_quit:
                    doQuit(false);
                    break;
            }
        }
    };

    /**
     * Countdown to the room close. Its end runs the same teardown as a successful leave (dialog
     * closed, wake lock released, MatchData cleared, finish) but never starts a new search.
     */
    private class EndTimeCounter extends CountDownTimer{

        private BaseTextView countTextView;

        EndTimeCounter(long millisInFuture, long countDownInterval, BaseTextView countTextView) {
            super(millisInFuture, countDownInterval);
            this.countTextView = countTextView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same cast-then-divide as the initial label, so the seconds are truncated.
            countTextView.setText(GameRankResultActivity.this.getString(R.string.game_end_close_count, (int)millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            WarningDialog.closeDialog();
            WakeLockUtil.release();
            MatchData.getInstance().clearData();
            GameRankResultActivity.this.finish();
        }
    };
}
