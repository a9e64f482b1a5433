/*
 * Runs the in-game screen of a werewolf match. It registers as an Observer of GameSocketManager,
 * and update() switches on each NotifyInfo's protocol code to move the screen through night and
 * day stages, speeches, skill targeting, police campaigns, votes, deaths and the final result.
 * Match state is read from and written to the MatchData singleton. This activity keeps only view
 * state: the pending skill, the marked seat, the current speaker, the campaign flags and the
 * dialogs. Player actions go out as packets through GameSocketManager.doSendPacket, and most of
 * their effects come back as later notifications. Voice goes through AgoraManager, robot speech
 * and night ambience through two MediaPlayer instances, and timers through CountDownTimer
 * subclasses and an animator-driven progress bar.
 */
package com.lornenix.games.werewolf.activity.game.play;

import WSerialization_Data.WSerializationData;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.game.join.GameRoomActivity;
import com.lornenix.games.werewolf.adapter.game.play.GameDeathMarkSkillAdapter;
import com.lornenix.games.werewolf.adapter.game.play.VoteHistoryAdapter;
import com.lornenix.games.werewolf.agora.AgoraManager;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.adapterTransformer.AlphaTransformer;
import com.lornenix.games.werewolf.application.widget.game.GameDeathMarkIconLayout;
import com.lornenix.games.werewolf.application.widget.game.GamePlayerIconLayout;
import com.lornenix.games.werewolf.application.widget.game.GameVoteResultView;
import com.lornenix.games.werewolf.application.widget.scaleView.ClickScaleButton;
import com.lornenix.games.werewolf.info.game.RoleDetailInfo;
import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.BaseReceiveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameEnterDayInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameEnterNightInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameHunterShootInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameIdiotInnocentInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameMessageInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameMotionEndInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameNightStageInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameOperationResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerDeathInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerLeaveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerOfflineInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerOnlineInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceCompetitionInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceQuitInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceTransferInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceVoteResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameProphetResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRobotChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSkillCastInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSpeakBeginInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSpeakChannelInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSpeakEndInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSyncRoomDataInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameVoteHistoryInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameVoteResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameWolfChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameWolfSelfExposeInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameWolfVoteResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendCastSkillInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameEndSpeakInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameQuitPoliceInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRealStartSpeakInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRobotMusicCompleteInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomDataSyncInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLeaveGameInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendMakeSpeakOrderInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendUpToPoliceInfo;
import com.lornenix.games.werewolf.model.game.play.UserRolesData;
import com.lornenix.games.werewolf.tools.game.GameAudioConfig;
import com.lornenix.games.werewolf.tools.game.GameAudioManager;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.GameMotionState;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.games.werewolf.utils.WakeLockUtil;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 游戏主页
 */
public class GameActivity extends BaseActivity implements Observer, AgoraManager.OnJoinChannelSuccess{
    //声明接收到游戏服务器发送消息后的UI控件----------------start-----------------------------------------//
    // 游戏背景容器
    private View                                mGameBackground;
    // 游戏阶段标识（图片：白天和晚上）
    private ImageView                           mGameStageIndicator;
    // 当前游戏阶段（文字）
    private BaseTextView                        mGameNowStageTextView;
    // 玩家角色信息布局容器
    private View                                mPlayerRoleInfoLayout;
    // 玩家角色（文字）
    private BaseTextView                        mPlayerRoleTextView;
    // 玩家队伍（文字）
    private BaseTextView                        mPlayerTeamTextView;
    // 玩家角色（图片）
    private ImageView                           mPlayerRoleImageView;
    // 玩家状态（图片）
    private ImageView                           mPlayerStatusImageView;
    // 游戏用户set容器
    private List<GamePlayerIconLayout>          mGameSetList;
    // 用户笔记本容器
    private View                                mControllerNoteView;
    // 笔记本关闭按钮
    private View                                mCloseNoteView;

    // 标记角色队伍颜色选中背景列表
    private HashMap<Integer, ImageView>         mTeamMarkImageMap;
    // 标记目标GamePlayerIconLayout
    private GamePlayerIconLayout                mCurrentMarkTarget;

    // 游戏底部按钮区域容器（离开房间、笔记本、狼人自爆）
    private View                                mGameBottomButtonLayout;
    // 狼人自爆按钮
    private ClickScaleButton                    mWolfExposeView;
    // 警长竞选退出或查看示票卡按钮
    private ClickScaleButton                    mCapQuitView;

    // 底部聊天框
    private LinearLayout                        mChatLayout;
    /**
     * Scroll container around mChatLayout. updateChatView scrolls it to the bottom after adding a
     * row, and doStageChange scrolls it back to the top when the chat is cleared.
     */
    private ScrollView                          mChatScrollView;

    // 游戏进行中ProgressBar
    private ProgressBar                         mGameMidProgressBar;
    // 技能触发容器
    private View                                mGameSkillStageLayout;
    // 技能目标座位号
    private BaseTextView                        mGameSkillTargerNumView;
    // 技能触发技能Icon
    private ImageView                           mGameSkillImageView;
    // 技能触发技能名称
    private BaseTextView                        mGameSkillNameView;
    // 技能触发技能描述
    private BaseTextView                        mGameSkillIntroView;
    // 技能触发技能确定按钮
    private ClickScaleButton                    mGameSkillUse;
    // 技能触发技能跳过按钮
    private ClickScaleButton                    mGameSkillSkip;

    // 游戏发言阶段容器
    private View                                mGameSpeakStageLayout;
    // 游戏发言用户背后的发光动画
    private ImageView                           mGameSpeakerAnim;
    // 游戏发言用户头像Icon
    private ImageView                           mGameSpeakerIcon;
    // 游戏发言用户名称
    private BaseTextView                        mGameSpeakerName;
    // 游戏发言剩余时间
    private BaseTextView                        mGameSpeakCountTime;
    // 游戏发言开始结束按钮
    private ClickScaleButton                    mGameEndSpeak;
    // 游戏发言提示信息
    private BaseTextView                        mGameNextSpeakNotice;
    // 开始发言倒计时
    private BaseTextView                        mStartSpeakCountView;
    // 开始发言提示布局
    private View                                mStartSpeakView;

    // 游戏夜晚阶段容器
    private View                                mGameNightStageLayout;
    // 游戏夜晚阶段角色、状态列表
    private LinearLayout                        mGameNightStageListLayout;
    // 夜晚阶段剩余时间
    private BaseTextView                        mGameNightTimeCountView;


    // 底部笔记本显示动画
    private Animation                           mNoteShowAnim;
    // 底部笔记本关闭动画
    private Animation                           mNoteCloseAnim;
    // 技能触发图片Options
    private DisplayImageOptions                 mSkillImageOptions;
    /**
     * Placeholder-only image options, built at field initialisation rather than in initValue. They
     * are shared by the speaker avatar in updateSpeakStatus and the role icons in the night action
     * list.
     */
    private DisplayImageOptions                 speakerImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();

    /**
     * Built in initValue and used for the role icon loaded into the death-mark dialog when the
     * role details arrive.
     */
    private DisplayImageOptions circleRoleOptions;

    // 死亡标记对话框
    private AlertDialog                         mDeathMarkDialog;

    // 发言人动画
    private AnimationDrawable                   speakingAnim;

    // 标记目标死亡标识Icon
    private GameDeathMarkIconLayout             mTargetDeathMarkIcon;

    // 技能触发Icon
    private GamePlayerIconLayout                mSkillTargetIcon;
    // 技能触发对象
    private GameSkillInfo                       mCurrentSkillInfo;
    // 是否是技能触发状态
    private boolean                             isSkillTrigger;
    // 是否在警长竞选状态
    private boolean                             isPoliceRun;

    // 夜晚阶段倒计时计数器
    private NightStageCount mGameNightTimeCounter;

    // 发言倒计时计数器
    private SpeakCounter mSpeakCounter;

    // 开始发言倒计时计数器
    private StartSpeakCount mStartSpeakCounter;

    // 自己是否上麦
    private boolean isUptoVoice = false;

    // 投票历史对话框
    private AlertDialog mVoteHistoryDialog;
    // 示票卡前翻按钮
    private View mVoteHistoryForward;
    // 示票卡前翻图像
    private View mVoteHistoryForwardImg;
    // 示票卡后翻按钮
    private View mVoteHistoryBack;
    // 示票卡后翻图像
    private View mVoteHistoryBackImg;
    // 当前示票卡页码
    private int mCurrentVoteHistoryPage;
    /**
     * Pager inside the vote-history dialog. It is looked up again from the dialog content each
     * time showVoteHistory runs, so the back and forward clicks always move the pager of the
     * dialog currently shown.
     */
    private ViewPager mVoteHistoryPager;

    // 当前警长竞选状态
    private int mNowCapStatus;

    // 身份查看弹窗
    private AlertDialog mIdentityDialog;
    /**
     * Clickable title that opens the identity dialog through showMarkRoleDialog.
     */
    private View mIdentityView;

    // 自己的座位头像
    private GamePlayerIconLayout mControllerIcon;

    // 当前发言人ID
    private long mCurrentSpeakerId;
    // 当前发言类型
    private int mNowSpeakType = GameDataConfig.GAME_SPEAK_TYPE_NONE;

    // 是否已经开始发言
    private boolean mIsSpeakAlreadyBegin = false;

    //声明接收到游戏服务器发送消息后的UI控件----------------end-----------------------------------------//

    /**
     * 所有控件点击监听
     */
    OnBaseClickListener mClickListener = new OnBaseClickListener(){
        // Routes clicks by view id. The same listener instance is set on the seats, notebook
        // boxes, skill buttons, dialog controls and bottom buttons, so a new clickable view needs
        // both a setOnClickListener call and a case here.
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()){
                // 底部按钮区域容器（离开房间、笔记本、狼人自爆）-----------------start----------------//
                case R.id.b_game_bottom_wolf_expose:
                    // 狼人自爆
                    doWolfSelfBurst();
                    break;
                // The one bottom button has three meanings, checked in this order: a dead
                // controller leaves the room, a police campaign withdraws the candidacy, and
                // otherwise the vote history opens. updateVoteHistoryButtonStatus and
                // updateCapCompetitionInfo change its image to match the current meaning.
                case R.id.b_game_bottom_vote_capquit:
                    if(MatchData.getInstance().isControllerDied()){
                        // 已死，则离开房间

                        doQuitCheck();
                    }else if(isPoliceRun){
                        // 在警长竞选状态
                        captainCompetitionQuitStatus();
                    }else{
                        // 示票卡
                        showVoteHistory();
                    }
                    break;
                // 底部按钮区域容器（离开房间、笔记本、狼人自爆）-----------------end----------------//

                // 用户笔记本容器-----------------start-------------------//
                // 笔记本关闭按钮
                case R.id.iv_game_bottom_mark_close:
                    closeNoteView();
                    // 示票卡关闭
                case R.id.v_votehistory_close:
                    closeVoteHistory();
                    break;

                // 出局笔记本选择角色队伍颜色
                case R.id.rl_game_notebox_markteambox_2:
                // All three team boxes share one handler. The team id each box stands for is read
                // from the view tag set in initView, not from the view id, so the order of these
                // cases does not matter.
                case R.id.rl_game_notebox_markteambox_1:
                case R.id.rl_game_notebox_markteambox_3:
                    // 标记目标用户所属队伍（好人、第三方、狼人）
                    markTargetTeam(v);
                    break;

                // 标记角色身份按钮图标
                case R.id.iv_game_bottom_role:
                    // 显示自己的角色信息
                    showDeathMarkDialog(v, false);
                    break;
                // 标记角色身份按钮
                case R.id.fl_game_mark_title:
                    // 启动标记弹窗
                    showMarkRoleDialog();
                    break;
                // 用户笔记本容器-----------------end-------------------//

                // 标记角色弹窗-----------------start-------------------//
                case R.id.iv_game_deathmark_close:
                    // 标记角色关闭弹窗
                    closeDeathMarkDialog();
                    break;

                // 身份弹窗中的角色图标
                case R.id.gdmi_role_1:
                // Role icons in the identity dialog open the role details with the mark button
                // shown, so the icon's dead mark can be toggled there. The controller's own role
                // picture opens the same dialog without that button.
                case R.id.gdmi_role_2:
                case R.id.gdmi_role_3:
                case R.id.gdmi_role_4:
                case R.id.gdmi_role_5:
                case R.id.gdmi_role_6:
                case R.id.gdmi_role_7:
                case R.id.gdmi_role_8:
                case R.id.gdmi_role_9:
                case R.id.gdmi_role_10:
                case R.id.gdmi_role_11:
                case R.id.gdmi_role_12:
                    showDeathMarkDialog(v, true);
                    break;
                // 标记角色弹窗-----------------end-------------------//
                case R.id.fl_votehistory_back:
                    // Moves the vote-history pager one page back. ViewPager clamps an out-of-range
                    // index into its adapter's range, and when the page really changes,
                    // onPageSelected updates mCurrentVoteHistoryPage and the arrows.
                    mVoteHistoryPager.setCurrentItem(mCurrentVoteHistoryPage - 1);
                    break;
                case R.id.fl_votehistory_forward:
                    // Moves one page forward. Like the back step, this relies on ViewPager
                    // clamping the index and on onPageSelected to record the new page.
                    mVoteHistoryPager.setCurrentItem(mCurrentVoteHistoryPage + 1);
                    break;
                // 游戏用户set容器-----------------start-------------------//
                case R.id.gpi_player_1:
                case R.id.gpi_player_2:
                case R.id.gpi_player_3:
                case R.id.gpi_player_4:
                case R.id.gpi_player_5:
                case R.id.gpi_player_6:
                case R.id.gpi_player_7:
                case R.id.gpi_player_8:
                case R.id.gpi_player_9:
                case R.id.gpi_player_10:
                case R.id.gpi_player_11:
                case R.id.gpi_player_12:
                    // 游戏用户set项点击
                    if (isSkillTrigger){
                        // While a skill waits for a target, a seat tap picks the target. Otherwise
                        // it opens, moves or closes the notebook marking for that seat.
                        // isSkillTrigger is set in updateSkillTargetIcon and cleared in
                        // skillTriggerComplete.
                        onSkillTargetSelect((GamePlayerIconLayout) v);
                    }else{
                        //进行标记
                        onSetIconClick((GamePlayerIconLayout) v);
                    }
                    break;
                // 游戏用户set容器-----------------end-------------------//
                // 游戏发言开始结束按钮
                case R.id.iv_game_mid_endspeak:
                    // The speak button works in two phases. doEndSpeak first asks the server to
                    // really start the speech. A second tap ends the speech only after a
                    // successful reply (protocol 209) has set mIsSpeakAlreadyBegin.
                    doEndSpeak();
                    break;
                // 游戏技能触发跳过按钮
                case R.id.b_game_skill_skip:
                    doSkipSkill();
                    break;
                // 游戏技能触发确定按钮
                case R.id.b_game_skill_use:
                    doConfirmSkill();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_main_layout);

        // The reconnect flag is read once and cleared at once, so only this activity instance
        // requests a full room sync in initEvent. A later instance starts without a sync unless
        // something sets the flag again.
        isGameReconnected = MatchData.getInstance().isGameNeedReconnect();
        MatchData.getInstance().setGameNeedReconnect(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is held only while the screen is in the foreground, and onPause releases
        // it. Each acquire therefore pairs with one release.
        WakeLockUtil.acquire();
        // java.util.Observable ignores an observer that is already registered, so repeated resumes
        // do not duplicate socket callbacks. onPause does not remove the observer, so messages
        // keep updating the screen while it is paused.
        GameSocketManager.getInstance().addObserver(this);

        // Set again on every resume. It is cleared when a game result arrives or a sync returns to
        // a custom room. onDestroy reads it to decide whether it still has to leave the voice
        // channel and stop observing.
        isGameRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WakeLockUtil.release();
    }

    /**
     * 初始化变量值
     * @return 是否初始化成功
     */
    @Override
    protected boolean initValue() {
        // The seat list and the team-box map are created here because initView fills them, so
        // initValue has to run before initView.
        mGameSetList = new ArrayList<GamePlayerIconLayout>();
        mTeamMarkImageMap = new HashMap<Integer, ImageView>();
        mSkillImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();

        // 收到机器人语音
        mRobotVoicePlayer = new MediaPlayer();
        // Two players are kept. One plays robot speech and is prepared per message in
        // doPlayRobotVoice. The other plays the looping night ambience; it is prepared here once
        // and restarted from the beginning each night.
        mNightAudioPlayer = new MediaPlayer();

        // Starts as an empty set so startProgressCount and stopProgressCound can cancel it before
        // any countdown has ever run.
        mProgressAnimSet = new AnimatorSet();
        try {
            // Night audio is prepared synchronously here with looping on. A failure to load the
            // path is only logged, and the screen carries on without it.
            mNightAudioPlayer.setDataSource(GameAudioManager.getInstance().getNightAudioPath());
            mNightAudioPlayer.setLooping(true);
            mNightAudioPlayer.prepare();
        } catch (Exception e) {
            LogUtils.d("yh_test","准备夜晚音效失败",e);
        }

        // Role icon options: a rounded displayer with a 2 dp corner radius converted to pixels,
        // and exact stretching, so the icon fills its view with clipped corners.
        circleRoleOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
                .displayer(new RoundedBitmapDisplayer(DipPxConversion.dip2px(this,2)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Success is decided by the base class result; nothing created above can make this method
        // report failure.
        return super.initValue();
    }

    /**
     * 初始化所有View变量
     */
    @Override
    protected void initView() {
        // Seats are added in layout order 1 to 12. refreshUI pairs the i-th player of
        // MatchData.getPlayerList() with the i-th entry of this list, so this order defines which
        // seat shows which player.
        super.initView();

        // set布局
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_1));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_2));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_3));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_4));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_5));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_6));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_7));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_8));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_9));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_10));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_11));
        mGameSetList.add((GamePlayerIconLayout) findViewById(R.id.gpi_player_12));

        // 用户笔记本容器-----------------start-------------------//
        // 底部笔记本显示
        mControllerNoteView = findViewById(R.id.ll_game_bottom_mark);
        // The notebook starts hidden. onSetIconClick shows it with the slide-in animation, and
        // closeNoteView hides it at the end of the slide-out.
        mControllerNoteView.setVisibility(View.GONE);
        mControllerNoteView.setOnClickListener(mClickListener);
        // 笔记本关闭按钮
        mCloseNoteView = findViewById(R.id.iv_game_bottom_mark_close);
        mCloseNoteView.setOnClickListener(mClickListener);
        // 出局笔记本标记角色队伍颜色
        View teamMarkView_1  = findViewById(R.id.rl_game_notebox_markteambox_1);
        ImageView teamMarkImage_1 = (ImageView) findViewById(R.id.iv_notebox_team1);
        teamMarkView_1.setOnClickListener(mClickListener);
        // Each team box carries two tags that markTargetTeam reads: the ImageView that shows the
        // selection tick, and the team id. Box 1 stands for team 2, box 2 for team 1 and box 3 for
        // team 3. The same ids key mTeamMarkImageMap, so initNoteView can find the tick for a
        // seat's stored mark.
        teamMarkView_1.setTag(R.id.tag_item_view, teamMarkImage_1);
        teamMarkView_1.setTag(R.id.tag_item_data, 2);
        mTeamMarkImageMap.put(2, teamMarkImage_1);

        View teamMarkView_2  = findViewById(R.id.rl_game_notebox_markteambox_2);
        ImageView teamMarkImage_2 = (ImageView) findViewById(R.id.iv_notebox_team2);
        teamMarkView_2.setOnClickListener(mClickListener);
        teamMarkView_2.setTag(R.id.tag_item_view, teamMarkImage_2);
        teamMarkView_2.setTag(R.id.tag_item_data, 1);
        mTeamMarkImageMap.put(1, teamMarkImage_2);

        View teamMarkView_3  = findViewById(R.id.rl_game_notebox_markteambox_3);
        ImageView teamMarkImage_3 = (ImageView) findViewById(R.id.iv_notebox_team3);
        teamMarkView_3.setOnClickListener(mClickListener);
        teamMarkView_3.setTag(R.id.tag_item_view, teamMarkImage_3);
        teamMarkView_3.setTag(R.id.tag_item_data, 3);
        mTeamMarkImageMap.put(3, teamMarkImage_3);
        // 用户笔记本容器-----------------end-------------------//

        // 游戏背景容器
        mGameBackground = findViewById(R.id.rel_game_main);
        // 游戏阶段标识（图片：白天和晚上）
        mGameStageIndicator = (ImageView) findViewById(R.id.game_top_round);
        // 游戏当前阶段（文字）
        mGameNowStageTextView = (BaseTextView) findViewById(R.id.btv_game_mid_now_stage);

        // 底部笔记本显示
        mNoteShowAnim = AnimationUtils.loadAnimation(this, R.anim.note_show);
        // The show animation hides the role info and the bottom buttons as soon as it starts, so
        // the notebook takes their place. The layouts it touches are found further down in
        // initView; that is fine because the listener only runs once an animation starts.
        mNoteShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPlayerRoleInfoLayout.setVisibility(View.GONE);
                mGameBottomButtonLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mNoteCloseAnim = AnimationUtils.loadAnimation(this, R.anim.note_close);
        mNoteCloseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the notebook waits for the end of the slide-out so the animation stays
                // visible. The role info and bottom buttons come back at the same moment.
                mControllerNoteView.setVisibility(View.GONE);
                mPlayerRoleInfoLayout.setVisibility(View.VISIBLE);
                mGameBottomButtonLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // 玩家角色信息布局容器
        mPlayerRoleInfoLayout = findViewById(R.id.ll_game_bottom_roleinfo);
        // 聊天框
        mChatLayout           = (LinearLayout) findViewById(R.id.ll_game_chat);
        // 聊天框滚动布局
        mChatScrollView       = (ScrollView) findViewById(R.id.sv_game_chat);

        // 玩家角色（文字）
        mPlayerRoleTextView = (BaseTextView) findViewById(R.id.btv_game_bottom_role);
        // 玩家队伍（文字）
        mPlayerTeamTextView = (BaseTextView) findViewById(R.id.btv_game_bottom_team);
        // 玩家角色（图片）
        mPlayerRoleImageView = (ImageView) findViewById(R.id.iv_game_bottom_role);
        // 玩家状态（图片）
        mPlayerStatusImageView = (ImageView) findViewById(R.id.iv_game_bottom_role_status);

        // 游戏进行中ProgressBar
        mGameMidProgressBar = (ProgressBar) findViewById(R.id.pb_game_mid_progress);

        // 标记
        findViewById(R.id.ll_game_main_set).setOnClickListener(mClickListener);
        // 身份查看弹窗
        mIdentityView = findViewById(R.id.fl_game_mark_title);
        mIdentityView.setOnClickListener(mClickListener);

        // 底部按钮区域容器（离开房间、笔记本、狼人自爆）-----------------start----------------//
        mGameBottomButtonLayout = findViewById(R.id.ll_game_bottom_button);
        // 狼人自爆
        mWolfExposeView = (ClickScaleButton) findViewById(R.id.b_game_bottom_wolf_expose);
        // The self-exposure button starts hidden and disabled. updateSpeakStatus shows it to
        // wolves during speeches and enables it only for a living wolf while a speech is running.
        mWolfExposeView.setVisibility(View.INVISIBLE);
        mWolfExposeView.setEnabled(false);
        // 退出竞选、示票卡或离开房间
        mCapQuitView = (ClickScaleButton) findViewById(R.id.b_game_bottom_vote_capquit);
        // Hidden until updateVoteHistoryButtonStatus or updateCapCompetitionInfo gives it one of
        // its meanings.
        mCapQuitView.setVisibility(View.INVISIBLE);
        // 底部按钮区域容器（离开房间、笔记本、狼人自爆）-----------------end----------------//

        // 游戏技能触发容器（技能触发目标列表、技能、确定、跳过）-----------------start----------------//
        mGameSkillStageLayout = findViewById(R.id.ll_game_mid_content_skill_stage);
        mGameSkillStageLayout.setVisibility(View.GONE);
        // 技能触发图标
        mGameSkillImageView       = (ImageView) findViewById(R.id.iv_game_mid_skill);
        // 技能目标座位号
        mGameSkillTargerNumView   = (BaseTextView) findViewById(R.id.btv_game_mid_skill_target);
        // 技能触发技能说明
        mGameSkillIntroView       = (BaseTextView) findViewById(R.id.btv_game_mid_skill_intro);
        // 技能触发技能名
        mGameSkillNameView        = (BaseTextView) findViewById(R.id.btv_game_mid_skill_name);
        // 技能触发确定按钮
        mGameSkillUse             = (ClickScaleButton) findViewById(R.id.b_game_skill_use);
        // 技能触发跳过按钮
        mGameSkillSkip      = (ClickScaleButton) findViewById(R.id.b_game_skill_skip);

        // 游戏技能触发容器（技能触发目标列表、技能、确定、跳过）-----------------end----------------//
        // 发言提示
        mGameNextSpeakNotice     = (BaseTextView) findViewById(R.id.btv_game_mid_nextspeak);
        // 游戏发言剩余时间
        mGameSpeakCountTime    = (BaseTextView) findViewById(R.id.btv_game_mid_speak_time);
        // 游戏发言开始结束按钮
        mGameEndSpeak     = (ClickScaleButton) findViewById(R.id.iv_game_mid_endspeak);

        // 游戏发言阶段容器（发言人头像、发言人名字、发言剩余时间、开始/结束发言按钮、下一位发言提示）-----------------start----------------//
        mGameSpeakStageLayout = findViewById(R.id.ll_game_mid_content_speaking_stage);
        mGameSpeakStageLayout.setVisibility(View.GONE);
        // 游戏发言用户背后的发光动画
        mGameSpeakerAnim        = (ImageView) findViewById(R.id.iv_game_mid_speak_anim);
        // 游戏发言用户头像Icon
        mGameSpeakerIcon        = (ImageView) findViewById(R.id.iv_game_mid_speak);
        // The glow behind the speaker avatar is the background of mGameSpeakerAnim cast to
        // AnimationDrawable. That background must therefore be a frame animation drawable, or this
        // cast throws.
        speakingAnim = (AnimationDrawable) mGameSpeakerAnim.getBackground();
        // 游戏发言用户名称
        mGameSpeakerName        = (BaseTextView) findViewById(R.id.btv_game_mid_speaker_name);
        // 游戏开始发言布局
        mStartSpeakView = findViewById(R.id.ll_game_mid_start_speak);
        // 游戏开始发言倒计时
        mStartSpeakCountView = (BaseTextView) findViewById(R.id.btv_game_mid_start_speak_count);

        // 游戏发言阶段容器（发言人头像、发言人名字、发言剩余时间、开始/结束发言按钮、下一位发言提示）-----------------end----------------//

        // 游戏夜晚阶段容器（当前执行角色头像、角色名字、角色列表）-----------------start----------------//
        mGameNightStageLayout = findViewById(R.id.ll_game_mid_content_night_stage);
        // All three middle panels (skill, speech, night) start hidden. resetMidContentStatus hides
        // them all again before any one is shown, so at most one is visible at a time.
        mGameNightStageLayout.setVisibility(View.GONE);
        mGameNightTimeCountView = (BaseTextView) findViewById(R.id.btv_game_mid_stage_countdown);
        mGameNightStageListLayout = (LinearLayout) findViewById(R.id.ll_game_mid_stage_list);
        // 游戏夜晚阶段容器（当前执行角色头像、角色名字、角色列表）-----------------end----------------//


    }

    /**
     * 初始化Listener
     */
    @Override
    protected void initEvent() {
        // Uses the two MediaPlayer instances created in initValue, so initValue must have run
        // before this.
        super.initEvent();

        mRobotVoicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.d("yh_test","准备完毕，开始机器人发言");
                // Robot speech starts as soon as asynchronous preparation finishes, so
                // doPlayRobotVoice only has to set the source and call prepareAsync.
                mRobotVoicePlayer.start();
            }
        });

        mRobotVoicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a robot clip plays to its end, the server is told that the robot's speech
                // is over, but only for a nonzero robot id. The id is then zeroed and the player
                // reset so the next clip can set a new data source. isSelfEnd marks the clip as
                // finished, so doEndRobotVoice leaves the reset player alone.
                if(robotSpeakerId != 0){
                    LogUtils.d("yh_test","播放结束，发送停止机器人发言信息");
                    // 通知机器人发言播放结束
                    GameSocketManager.getInstance().doSendPacket(new SendGameRobotMusicCompleteInfo(
                            robotSpeakerId,
                            MatchData.getInstance().getControllerPlayerId(),
                            MatchData.getInstance().getControllerRoomId()));
                }
                robotSpeakerId = 0;
                mRobotVoicePlayer.reset();
                isSelfEnd = true;
            }
        });

        mNightAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set when the night player completes an asynchronous preparation, which
                // doStageChange starts after stopping the loop at daybreak. The night branch of
                // doStageChange starts playback only while this is true.
                isNightSourcePrepared = true;
            }
        });

        // After a reconnect the local model may be out of date, so a sync is requested. The reply
        // (protocol 104) stores fresh room and player data in MatchData and then calls refreshUI,
        // or leaves for the room screen.
        if(isGameReconnected){
            // 重连则同步数据
            GameSocketManager.getInstance().doSendPacket(new SendGameRoomDataSyncInfo(
                    MatchData.getInstance().getControllerPlayerId(),
                    MatchData.getInstance().getControllerRoomId()));
        }

        // 技能触发
        mGameSkillUse.setOnClickListener(mClickListener);
        mGameSkillSkip.setOnClickListener(mClickListener);
        // 游戏发言开始结束按钮
        mGameEndSpeak.setOnClickListener(mClickListener);
        mWolfExposeView.setOnClickListener(mClickListener);
        mCapQuitView.setOnClickListener(mClickListener);
        // Tapping the controller's own role picture opens the role detail dialog for the
        // controller's role, without a mark button.
        mPlayerRoleImageView.setOnClickListener(mClickListener);

    }

    /**
     * 刷新UI方法
     */
    @Override
    protected void refreshUI() {
        super.refreshUI();

        // 初始化基本信息，玩家列表Head、游戏阶段
        WSerializationData.WSGameRoomData roomData = MatchData.getInstance().getRoomData();
        List<WSerializationData.WSGameRoleData> playerList = MatchData.getInstance().getPlayerList();

        // Seats, badges and the controller panel are rebuilt only when MatchData holds both room
        // data and a player list. updateViewByNowStage still runs at the end and checks the room
        // data on its own.
        if(roomData != null && playerList != null){
            // isInit true redraws the day or night look and the title without playing the morning
            // or night sounds or starting the night loop.
            doStageChange(
                    MatchData.getInstance().getNowStage(),
                    roomData.getRounds(),
                    true);

            for(int i=0; i<playerList.size(); i++){
                // GameSet状态 已死亡，下线，赋予ID，角色，警长状态，角色图片
                WSerializationData.WSGameRoleData playerInfo = playerList.get(i);
                // Players are matched to seats by list position, so the player list must hold no
                // more entries than the twelve seat layouts.
                GamePlayerIconLayout setIcon = mGameSetList.get(i);
                if(setIcon!=null) {
                    setIcon.initIcon(
                            GameDataConfig.RoleState.isDead(playerInfo.getRoleState()),
                            playerInfo.getIsOnline(),
                            playerInfo.getPlayerID(),
                            playerInfo.getChairID());
                    // The badge is cleared first so a refresh after a sync cannot leave an old
                    // police badge behind. A player who is not the police gets the stored campaign
                    // status instead.
                    setIcon.updateCapStatus(false);

                    if(playerInfo.getIsPolice()){
                        setIcon.updateCapStatus(true);
                    }else{
                        updateCapCompetitionInfo(playerInfo.getPlayerID(), playerInfo.getPoliceState(), true);
                    }

                    // A role ID of 0 leaves the seat picture as it is. Any other ID is looked up
                    // in GameResourceData and drawn when that lookup succeeds.
                    if(playerInfo.getRoleID() != 0){
                        updatePlayerRoleImage(playerInfo.getPlayerID(), playerInfo.getRoleID());
                    }
                }
            }

            // Only seats whose isIconEnable() is true get the click listener and are reset to
            // selectable level 0. Other seats ignore taps until a later refresh enables them.
            for(GamePlayerIconLayout setIcon : mGameSetList){
                if(setIcon.isIconEnable()){
                    setIcon.setOnClickListener(mClickListener);
                    setIcon.setSkillSelectable(0);
                }
            }

            // 刷新狼人队友投票信息
            if (MatchData.getInstance().isControllerWolf()
                    && MatchData.getInstance().getControllerRoleData() != null
                    && MatchData.getInstance().getControllerRoleData() instanceof WSerializationData.WSGameWolfmanData) {
                LogUtils.d("yh_test","是狼人   狼同伴数据有 "+ MatchData.getInstance().getWolfmanData().getBuddiesList().size());
                // A wolf sees each fellow wolf's role picture and, when that wolf has voted, the
                // seat it picked. The controller's own entry in the buddy list is skipped.
                MatchData.getInstance().updateWolfUserList();
                for (WSerializationData.WSGameBuddyData wolfPlayer : MatchData.getInstance().getWolfmanData().getBuddiesList()) {
                    LogUtils.d("yh_test","狼同伴ID为  "+wolfPlayer.getPlayerID());
                    if(!MatchData.getInstance().isController(wolfPlayer.getPlayerID())) {
                        GamePlayerIconLayout wolfBuddyIcon = getTargetSetIcon(wolfPlayer.getPlayerID());
                        if(wolfBuddyIcon!=null){
                            updatePlayerRoleImage(wolfPlayer.getPlayerID(), wolfPlayer.getRoleID());
                            if (wolfPlayer.getIsVoted()) {
                                showWolfPick(wolfPlayer.getPlayerID(), wolfPlayer.getVoteeID());
                            }
                        }
                    }
                }
            }

            // 刷新预言家查验玩家信息
            if(MatchData.getInstance().getControllerRoleId() == GameDataConfig.GAME_ROLE_ID_PROPHET && MatchData.getInstance().getControllerRoleData() != null && MatchData.getInstance().getControllerRoleData() instanceof WSerializationData.WSGameProphetData){
                // A prophet's earlier checks are restored as team marks, 2 for a wolf and 1
                // otherwise. These are the same values the live check result (protocol 307)
                // writes.
                WSerializationData.WSGameProphetData prophetData = (WSerializationData.WSGameProphetData) MatchData.getInstance().getControllerRoleData();
                for(WSerializationData.WSGameInspectionData inspectionData: prophetData.getInspectionsList()){
                    GamePlayerIconLayout icon = getTargetSetIcon(inspectionData.getPlayerID());
                    if(icon!=null){
                        icon.setTeamMark(inspectionData.getIsWolfman() ? 2 : 1);
                    }
                }
            }

            // 自己的状态 已死亡 角色小图
            WSerializationData.WSGameRoleData controllerData = MatchData.getInstance().getControllerData();
            GameRoleInfo controllerRoleInfo = MatchData.getInstance().getControllerRoleInfo();

            if(controllerData != null){
                // The controller's seat is found by player ID and given the controller's small
                // role image. The seat is kept in mControllerIcon.
                mControllerIcon = getTargetSetIcon(controllerData.getPlayerID());
                if(mControllerIcon != null) {
                    mControllerIcon.setupControllerImage(controllerRoleInfo.getSmallImageUrl());
                }

                // 角色名字
                mPlayerRoleTextView.setText(getString(R.string.game_controller_role, controllerData.getChairID(), controllerRoleInfo.getRoleName()));
                // 队伍名字
                mPlayerTeamTextView.setText(getString(R.string.game_controller_team, MatchData.getInstance().getControllerTeamName()));
                // 角色图片
                ImageLoader.getInstance().displayImage(MatchData.getInstance().getControllerRoleImage(false), mPlayerRoleImageView, mSkillImageOptions);

                // Only the dead state is applied here; this refresh never hides the status image
                // again.
                if(MatchData.getInstance().isControllerDied()){
                    // 已死，更新死亡标识
                    mPlayerStatusImageView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs even when room data or the player list is missing; it returns early by itself when
        // room data is null.
        updateViewByNowStage();
    }

    /**
     * 按房间当前动作状态恢复界面
     */
    private void updateViewByNowStage(){
        WSerializationData.WSGameRoomData roomData = MatchData.getInstance().getRoomData();
        if(roomData != null) {
            // Restores the middle panel from the room's motion state after a sync or a fresh
            // start, so a reconnecting client lands in the same step as everyone else.
            switch (roomData.getMotionState()) {
                case GameMotionState.GAME_MOTION_STATE_VOTE_POLICE_PICK:
                case GameMotionState.GAME_MOTION_STATE_UPTO_POLICE_TURN:
                case GameMotionState.GAME_MOTION_STATE_UPTO_POLICE_PICK:
                    // Police campaign states set isPoliceRun and then fall through to the shared
                    // skill-target handling below.
                    isPoliceRun = true;
                case GameMotionState.GAME_MOTION_STATE_WOLF_PICK:
                case GameMotionState.GAME_MOTION_STATE_PROPHET_PICK:
                case GameMotionState.GAME_MOTION_STATE_WITCHER_SAVE_PICK:
                case GameMotionState.GAME_MOTION_STATE_WITCHER_POISON_PICK:
                case GameMotionState.GAME_MOTION_STATE_VOTE_PICK:
                case GameMotionState.GAME_MOTION_STATE_HUNTER_PICK:
                case GameMotionState.GAME_MOTION_STATE_TRANSFERPOLICE_PICK:
                case GameMotionState.GAME_MOTION_STATE_MAKEORDER_PICK:
                    // 技能触发阶段
                    mCurrentSkillInfo = GameResourceData.getTargetSkillInfo(roomData.getSkillID().toStringUtf8());
                    // The skill ID arrives as bytes and is looked up as a UTF-8 string. An unknown
                    // ID leaves mCurrentSkillInfo null and shows no target view. Even a known
                    // skill appears only if the controller is the mover, which
                    // updateSkillTriggerView checks.
                    if(mCurrentSkillInfo != null) {
                        updateSkillTriggerView(roomData.getMoverID(), roomData.getTargetsList(), roomData.getMotionEndTime());
                    }
                    break;

                case GameMotionState.GAME_MOTION_STATE_SPEAK_POLICE:
                    isPoliceRun = true;
                    // Speech states rebuild the speech panel from the room's remaining time and
                    // its start deadline. A reconnecting speaker with a positive getBlackEndTime
                    // again sees the begin button and its countdown.
                    updateSpeakStatus(
                            true,
                            GameDataConfig.GAME_SPEAK_TYPE_CAP,
                            roomData.getMoverID(),
                            roomData.getNextSpeakerID(),
                            roomData.getMotionEndTime(),
                            roomData.getBlackEndTime());
                    break;
                case GameMotionState.GAME_MOTION_STATE_SPEAK_LASTWORD:
                    updateSpeakStatus(
                            true,
                            GameDataConfig.GAME_SPEAK_TYPE_LASTWORD,
                            roomData.getMoverID(),
                            roomData.getNextSpeakerID(),
                            roomData.getMotionEndTime(),
                            roomData.getBlackEndTime());
                    break;
                case GameMotionState.GAME_MOTION_STATE_SPEAK_NORMAL:
                    updateSpeakStatus(
                            true,
                            GameDataConfig.GAME_SPEAK_TYPE_NORMAL,
                            roomData.getMoverID(),
                            roomData.getNextSpeakerID(),
                            roomData.getMotionEndTime(),
                            roomData.getBlackEndTime());
                    break;

                case GameMotionState.GAME_MOTION_STATE_VOTE_POLICE_DONE:
                case GameMotionState.GAME_MOTION_STATE_VOTE_DONE:
                case GameMotionState.GAME_MOTION_STATE_TRANSFERPOLICE_TURN:
                case GameMotionState.GAME_MOTION_STATE_TRANSFERPOLICE_DONE:
                case GameMotionState.GAME_MOTION_STATE_MAKEORDER_TURN:
                case GameMotionState.GAME_MOTION_STATE_MAKEORDER_DONE:
                    // After a vote, a police transfer or an order choice, only the bottom button
                    // is refreshed, back to vote history or leave.
                    updateVoteHistoryButtonStatus();
                    break;
                default:
                    break;
            }
            // The room data says whether this client belongs in the voice channel. A successful
            // join calls back onJoinChannelSuccess.
            if(roomData.getJoinToChannel()){
                AgoraManager.getInstance().joinChannel(MatchData.getInstance().getRoomId(), this);
            }
            // From the second round on, the vote-history or leave button is refreshed whatever the
            // motion state.
            if(roomData.getRounds() > 1){
                updateVoteHistoryButtonStatus();
            }
        }
    }

    /**
     * UI刷新接收
     * @param sender
     * @param eventId
     * @param args
     */
    @Override
    public void onNotify(Object sender, int eventId, Object... args) {
        super.onNotify(sender, eventId, args);
        switch (eventId){
            // The end of the speech countdown runs the same code as the speak button. If the
            // speech never really began it sends a start request, otherwise an end request.
            case IEventConstant.EVENT_GAME_SPEAK_COUNTDOWN_END:
                doEndSpeak();
                break;
        }
    }

    /**
     * 启动进度条计时
     * @param countTime 计时时间
     */
    private void startProgressCount(int countTime){
        // countTime is a duration in milliseconds, because it becomes the animator duration below.
        // Nothing happens while the activity is finishing.
        if(!isFinishing()){
            mGameMidProgressBar.setVisibility(View.VISIBLE);
            // A zero or negative time shows the bar without animating or resizing it.
            if(countTime > 0) {
                mGameMidProgressBar.setMax(countTime);
                // A single-value ValueAnimator runs from 0 up to countTime, so progress =
                // countTime - current drains the bar. With 20000 ms, after 5000 ms the value is
                // 5000 and the progress is 15000 of 20000.
                ValueAnimator progressAnimator = ValueAnimator.ofInt(countTime);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer current = (Integer) animation.getAnimatedValue();
                        if(current != null) {
                            mGameMidProgressBar.setProgress(countTime - current);
                        }
                    }
                });
                // The previous set is cancelled and replaced, so only one countdown drives the
                // bar. setDuration on the set overrides the duration of the animator it plays.
                mProgressAnimSet.cancel();
                mProgressAnimSet = new AnimatorSet();
                mProgressAnimSet.play(progressAnimator);
                mProgressAnimSet.setDuration(countTime);
                mProgressAnimSet.start();
            }
        }
    }

    /**
     * 暂停进度条计时
     */
    private void stopProgressCound(){
        // Hides and zeroes the bar and cancels any running countdown. It is skipped while the
        // activity is finishing.
        if(!isFinishing()) {
            mGameMidProgressBar.setVisibility(View.GONE);
            mGameMidProgressBar.setProgress(0);
            if (mProgressAnimSet != null) {
                mProgressAnimSet.cancel();
            }
        }
    }

    /**
     * 重置底部显示信息
     */
    private void resetMidContentStatus(){
        // Called before any middle panel is shown, so it hides every panel, the skill and speak
        // buttons and the notice, and stops the progress bar. The caller then shows only what it
        // needs.
        mGameSkillStageLayout.setVisibility(View.GONE);
        mGameNightStageLayout.setVisibility(View.GONE);
        mGameSpeakStageLayout.setVisibility(View.GONE);

        mGameSkillSkip.setVisibility(View.GONE);
        mGameSkillUse.setVisibility(View.GONE);
        mGameNextSpeakNotice.setVisibility(View.GONE);
        mGameEndSpeak.setVisibility(View.GONE);

        stopProgressCound();
    }

    /**
     * 更新发言状态
     * @param isStartSpeak
     * @param speakType
     * @param speakerId
     * @param nextSpeakerId
     * @param motionEndTime 发言结束剩余时间
     * @param startSpeakEndTime 开始发言后进入结束发言状态时间
     */
    private void updateSpeakStatus(
            boolean isStartSpeak,
            int speakType,
            long speakerId,
            long nextSpeakerId,
            int motionEndTime,
            int startSpeakEndTime){
        // Stored so that the end request sent by doEndSpeak carries the type of the speech in
        // progress. An ended speech (protocol 431) sets it to GAME_SPEAK_TYPE_NONE.
        mNowSpeakType = speakType;

        // 清空之前所有Icon的状态
        for(GamePlayerIconLayout setIcon : mGameSetList){
            // Every seat's speaking animation is cancelled first, so only the new speaker's seat
            // counts down.
            setIcon.cancelSpeakingAnim();
        }

        if(isStartSpeak){
            // 开始发言
            mCurrentSpeakerId = speakerId;

            // mCurrentSpeakerId is kept for the delayed check after a successful start reply,
            // which shows the end button only if the controller is still this speaker.
            GamePlayerIconLayout targetIcon = getTargetSetIcon(speakerId);
            if(targetIcon!=null) {
                // The seat countdown gets the converted time and whether this speech is a last
                // word, so the seat can show the last-word style.
                targetIcon.startCountDownAnim(GameCalTools.getRealCountDownTime(motionEndTime), speakType == GameDataConfig.GAME_SPEAK_TYPE_LASTWORD);
            }
            // Wolves see the self-exposure button while someone speaks, and it is enabled only
            // while the wolf is alive. For other roles it stays hidden.
            if(MatchData.getInstance().isControllerWolf()){
                mWolfExposeView.setVisibility(View.VISIBLE);
                mWolfExposeView.setEnabled(true);
                if(MatchData.getInstance().isControllerDied()){
                    mWolfExposeView.setEnabled(false);
                }
            }else{
                mWolfExposeView.setVisibility(View.INVISIBLE);
            }

            // The reset also hides the end-speak button and the next-speaker notice. The
            // controller block further down shows them again when they apply.
            resetMidContentStatus();
            mGameSpeakStageLayout.setVisibility(View.VISIBLE);

            // 发言人头像
            mGameSpeakerIcon.setVisibility(View.VISIBLE);
            // The avatar and the name both come from MatchData by speaker ID. The name line is
            // shown only when the player record is found.
            ImageLoader.getInstance().displayImage(MatchData.getInstance().getTargetPlayerSmallImageUrl(speakerId), mGameSpeakerIcon, speakerImageOptions);

            // 发言人姓名
            WSerializationData.WSGameRoleData playerData = MatchData.getInstance().getTargetPlayerInfo(speakerId);
            if(playerData!=null){
                mGameSpeakerName.setVisibility(View.VISIBLE);
                mGameSpeakerName.setText(getString(
                        R.string.game_mid_speaker_name,
                        playerData.getChairID(),
                        playerData.getUserName().toStringUtf8()));
            }

            // 发言剩余时间
            mGameSpeakCountTime.setVisibility(View.VISIBLE);
            boolean isLastWord = false;
            // The remaining time uses the online color, or o1 for a last word. SpeakCounter picks
            // the matching text format from the same flag.
            mGameSpeakCountTime.setTextColor(getResources().getColor(R.color.online));
            if(speakType == GameDataConfig.GAME_SPEAK_TYPE_LASTWORD){
                isLastWord = true;
                mGameSpeakCountTime.setTextColor(getResources().getColor(R.color.o1));
            }


            // Any earlier speech countdown is cancelled before a new one starts, so two timers
            // never write to the same TextView.
            if(mSpeakCounter != null){
                mSpeakCounter.cancel();
                mSpeakCounter = null;
            }
            mSpeakCounter = new SpeakCounter(GameCalTools.getRealCountDownTime(motionEndTime), 1000, isLastWord,mGameSpeakCountTime);
            mSpeakCounter.start();

        }else{
            // 发言结束
            mCurrentSpeakerId = 0;
            // When a speech ends, wolves keep the exposure button visible but disabled until the
            // next speech starts.
            if(MatchData.getInstance().isControllerWolf()){
                mWolfExposeView.setVisibility(View.VISIBLE);
                mWolfExposeView.setEnabled(false);
            }else{
                mWolfExposeView.setVisibility(View.INVISIBLE);
            }
            if(mSpeakCounter != null){
                mSpeakCounter.cancel();
            }
            mGameSpeakCountTime.setVisibility(View.INVISIBLE);

            if(mGameSpeakerAnim != null && speakingAnim != null){
                speakingAnim.stop();
                mGameSpeakerAnim.setVisibility(View.GONE);
            }

            resetMidContentStatus();
            // Clearing mIsSpeakAlreadyBegin makes the next doEndSpeak call send a start request
            // again.
            mIsSpeakAlreadyBegin = false;

            if(mStartSpeakCounter != null){
                mStartSpeakCounter.cancel();
            }
            mStartSpeakView.setVisibility(View.GONE);
            mGameEndSpeak.setBackgroundResource(R.mipmap.speak_begin);

            // Every client leaves the microphone when any speech ends. The controller branch below
            // does this again when the ended speech was its own.
            AgoraManager.getInstance().getOffVoice();
        }
        // 自己的状态
        if(MatchData.getInstance().isController(speakerId)){
            // For the controller's own speech, isUptoVoice records that it should be on the
            // microphone. onJoinChannelSuccess uses that flag if the channel join completes
            // afterwards.
            if(isStartSpeak){
                isUptoVoice = true;

                closeVoteHistory();
                AgoraManager.getInstance().uptoVoice();
                // 自己，并且是开始发言
                mGameEndSpeak.setBackgroundResource(R.mipmap.speak_end);
                mGameEndSpeak.setVisibility(View.VISIBLE);
                if(mGameSpeakerAnim!=null){
                    mGameSpeakerAnim.setVisibility(View.VISIBLE);
                    speakingAnim.start();
                }
                // A positive start deadline means the speaker must tap begin first. The button
                // switches to the begin image, mIsSpeakAlreadyBegin is cleared so doEndSpeak sends
                // a start request, and StartSpeakCount shows the seconds left.
                if(startSpeakEndTime > 0){
                    // 启动开始发言计时
                    mGameEndSpeak.setBackgroundResource(R.mipmap.speak_begin);
                    mIsSpeakAlreadyBegin = false;
                    mStartSpeakView.setVisibility(View.VISIBLE);

                    mStartSpeakCounter = new StartSpeakCount(GameCalTools.getRealCountDownTime(startSpeakEndTime), 1000, mStartSpeakCountView);
                    mStartSpeakCounter.start();
                }
            }else{
                isUptoVoice = false;

                AgoraManager.getInstance().getOffVoice();
            }
        }else if(MatchData.getInstance().isController(nextSpeakerId)){
            // A client that is not speaking gets the notice only when it is next in line.
            LogUtils.d("yh_test","下一位发言");
            mGameNextSpeakNotice.setText(R.string.game_speak_nextone_normal);
            mGameNextSpeakNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 游戏发言开始结束按钮
     */
    private void doEndSpeak(){
        // The choice depends only on mIsSpeakAlreadyBegin. It becomes true on a successful start
        // reply, and false when a speech ends or a new start deadline begins.
        if(!mIsSpeakAlreadyBegin){
            // 开始正式发言
            GameSocketManager.getInstance().doSendPacket(new SendGameRealStartSpeakInfo(
                    MatchData.getInstance().getControllerPlayerId(),
                    MatchData.getInstance().getControllerRoomId()
            ));
        }else{
            // 发送结束发言
            GameSocketManager.getInstance().doSendPacket(new SendGameEndSpeakInfo(
                    MatchData.getInstance().getControllerPlayerId(),
                    MatchData.getInstance().getControllerRoomId(),
                    mNowSpeakType));
        }
    }

    /**
     * 游戏退出
     */
    private void doQuitCheck() {
        String notifyString;
        // The warning text differs for a dead controller and a living one; a living one gets the
        // penalty notice.
        if (MatchData.getInstance().isControllerDied()) {
            // 已死亡
            notifyString = getString(R.string.game_leavewarning_quit_content);
        } else {
            // 未死亡
            notifyString = getString(R.string.game_leavewarning_punish);
        }
        new WarningDialog.Builder(this)
                .setStyleEnum(WarningDialog.warningStyleEnum.common)
                .setButtonEnum(WarningDialog.warningButtonEnum.both)
                .setPositiveText(R.string.game_leavewarning_confirm)
                .setNegativeText(R.string.game_leavewarning_cancel)
                .setContent(notifyString)
                .setListener(new WarningDialog.IOnWarningDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming only sends the leave request; this method does not close the
                        // screen. The screen is closed by a server message such as protocol 121.
                        GameSocketManager.getInstance().doSendPacket(new SendLeaveGameInfo(
                                MatchData.getInstance().getControllerPlayerId(),
                                MatchData.getInstance().getControllerRoomId()));
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onOnlyCancelClick() {

                    }
                })
                .build()
                .show();
    }

    /**
     * 更新示票卡状态显示
     */
    public void updateVoteHistoryButtonStatus() {
        // Does nothing during a police campaign, where the same button is the campaign quit
        // control.
        if (!isPoliceRun) {
            mCapQuitView.setVisibility(View.VISIBLE);
            //已经死亡，则离开房间
            if (MatchData.getInstance().isControllerDied()) {
                mCapQuitView.setBackgroundResource(R.mipmap.leave);
                mCapQuitView.setEnabled(true);
            } else {
                mCapQuitView.setBackgroundResource(R.drawable.game_button_vote_history);
                // 无示票卡权限时不可点击
                if (MatchData.getInstance().isVoteHistoryAuth()) {
                    mCapQuitView.setEnabled(true);
                } else {
                    mCapQuitView.setEnabled(false);
                }
            }
        }
    }

    /**
     * 死人
     */
    private void updatePlayerDeadStatus(long deadPlayerId){
        //修改游戏中的死亡状态
        MatchData.getInstance().setTargetPlayerDeathStatus(deadPlayerId,
                GameDataConfig.RoleState.STATE_DEAD.value());
        //播放死亡音效
        GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_EFFECT_PLAYER_DIE,false);
        //播放死亡动画
        GamePlayerIconLayout setIcon = getTargetSetIcon(deadPlayerId);
        if (setIcon != null) {
            setIcon.showDieAnim();
        }
        // For the controller, the bottom button turns into leave and the dead marker is shown.
        // MatchData was updated at the top of this method, so the button refresh reads the new
        // death state.
        if (MatchData.getInstance().isController(deadPlayerId)) {
            updateVoteHistoryButtonStatus();
            mPlayerStatusImageView.setImageResource(R.mipmap.game_player_dead);
            mPlayerStatusImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示狼人同伴投票信息
     */
    private void  showWolfPick(long voterId, long voteeId){
        // A -1 for either ID means there is no vote to show.
        if (voterId == -1 || voteeId == -1) {
            return;
        }
        GamePlayerIconLayout targetIcon = getTargetSetIcon(voterId);
        // The voter's seat is given the target's set ID. A set ID of zero or below is not shown.
        int setId = MatchData.getInstance().getTargetPlayerSetId(voteeId);

        if(targetIcon!=null && setId > 0) {
            targetIcon.setWolfPick(setId);
        }
    }

    /**
     * Called at daybreak (protocol 202) so the wolves' night picks disappear from every seat.
     */
    private void clearWolfPick(){
        for(GamePlayerIconLayout targetLayout: mGameSetList){
            targetLayout.clearWolfPick();
        }
    }

    /**
     * 显示投票结果
     *
     * @param voteResultList
     */
    private void doShowVoteResult(List<WSerializationData.WSVoteData> voteResultList) {
        if (!isFinishing()) {
            // The vote-history dialog is closed first, so the result dialog does not open on top
            // of it.
            closeVoteHistory();
            final AlertDialog resultDialog;
            resultDialog = new AlertDialog.Builder(this, R.style.dialog_transparent).create();
            // show() comes before setContentView because AlertDialog installs its own layout when
            // it is first shown, which would replace any content set earlier.
            resultDialog.show();
            resultDialog.setCanceledOnTouchOutside(true);
            resultDialog.setCancelable(true);
            resultDialog.setContentView(R.layout.dialog_game_vote_result);

            final LinearLayout gameVoteResultListLayout = (LinearLayout) resultDialog.findViewById(R.id.ll_game_vote_result);
            final ScrollView gameVoteResultScrollView = (ScrollView) resultDialog.findViewById(R.id.sv_game_vote_result);

            setupVoteView(gameVoteResultScrollView, gameVoteResultListLayout, voteResultList);

            // The dialog closes itself after VOTE_RESULT_CLOSE_TIME, 4000 ms, unless it is already
            // gone or the activity is finishing. Tapping outside also dismisses it.
            gameVoteResultListLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resultDialog != null && resultDialog.isShowing() && !isFinishing()) {
                        resultDialog.dismiss();
                    }
                }
            }, VOTE_RESULT_CLOSE_TIME);
        }
    }

    /**
     * 显示示票卡
     */
    private void showVoteHistory() {
        // Opens only when the controller has vote-history permission and at least one record is
        // stored.
        if(!isFinishing() && MatchData.getInstance().isVoteHistoryAuth() && MatchData.getInstance().getVoteHistory().size() > 0 && MatchData.getInstance().getVoteHistory().size() > 0) {
            // One dialog object is reused, but its content, pager and listeners are rebuilt every
            // time it opens.
            if (mVoteHistoryDialog == null) {
                mVoteHistoryDialog = new AlertDialog.Builder(this).create();
            }

            mVoteHistoryDialog.setCanceledOnTouchOutside(true);
            mVoteHistoryDialog.setCancelable(true);
            mVoteHistoryDialog.show();
            mVoteHistoryDialog.getWindow().setGravity(Gravity.BOTTOM);
            mVoteHistoryDialog.setContentView(R.layout.dialog_game_vote_history_result);

            mVoteHistoryPager = (ViewPager) mVoteHistoryDialog.findViewById(R.id.vp_votehistory_tab);
            VoteHistoryAdapter voteHistoryAdapter = new VoteHistoryAdapter(this,MatchData.getInstance().getVoteHistory());

            mVoteHistoryForward = mVoteHistoryDialog.findViewById(R.id.fl_votehistory_forward);
            mVoteHistoryForwardImg = mVoteHistoryDialog.findViewById(R.id.iv_votehistory_forward);
            mVoteHistoryForward.setOnClickListener(mClickListener);
            mVoteHistoryBack = mVoteHistoryDialog.findViewById(R.id.fl_votehistory_back);
            mVoteHistoryBackImg = mVoteHistoryDialog.findViewById(R.id.iv_votehistory_back);
            mVoteHistoryBack.setOnClickListener(mClickListener);

            mVoteHistoryDialog.findViewById(R.id.v_votehistory_close).setOnClickListener(mClickListener);
            final LinearLayout gameVoteResultListLayout = (LinearLayout) mVoteHistoryDialog.findViewById(R.id.ll_game_vote_result);
            final ScrollView gameVoteResultScrollView = (ScrollView) mVoteHistoryDialog.findViewById(R.id.sv_game_vote_result);
            ArrayList<WSerializationData.WSVoteRecord> list = MatchData.getInstance().getVoteHistory();

            // Each page change redraws the vote rows under the pager and the arrows. A single
            // record hides both arrows, the last page hides forward, and the first page hides
            // back. With three records on page 1, both arrows show.
            mVoteHistoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentVoteHistoryPage = position;

                    setupVoteView(gameVoteResultScrollView, gameVoteResultListLayout, MatchData.getInstance().getVoteHistory().get(position).getVotesList());

                    mVoteHistoryPager.setCurrentItem(position);

                    if (MatchData.getInstance().getVoteHistory().size() == 1) {
                        mVoteHistoryForwardImg.setVisibility(View.GONE);
                        mVoteHistoryForward.setClickable(false);
                        mVoteHistoryBackImg.setVisibility(View.GONE);
                        mVoteHistoryBack.setClickable(false);
                    } else {
                        mVoteHistoryForwardImg.setVisibility(View.VISIBLE);
                        mVoteHistoryForward.setClickable(true);
                        mVoteHistoryBackImg.setVisibility(View.VISIBLE);
                        mVoteHistoryBack.setClickable(true);

                        if (position == MatchData.getInstance().getVoteHistory().size() - 1) {
                            mVoteHistoryForwardImg.setVisibility(View.GONE);
                            mVoteHistoryForward.setClickable(false);
                        } else if (position == 0) {
                            mVoteHistoryBackImg.setVisibility(View.GONE);
                            mVoteHistoryBack.setClickable(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mVoteHistoryPager.setPageTransformer(false, new AlphaTransformer(mVoteHistoryPager));
            mVoteHistoryPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.padding_normal));
            mVoteHistoryPager.setAdapter(voteHistoryAdapter);
            // Every page is kept alive, so paging back and forth never recreates a page.
            mVoteHistoryPager.setOffscreenPageLimit(MatchData.getInstance().getVoteHistory().size());
            // Opens on the newest record, the last one in MatchData's list. Rows and arrows are
            // filled directly as well, because selecting page 0 of a fresh adapter reports no page
            // change.
            mCurrentVoteHistoryPage = list.size() - 1;
            mVoteHistoryPager.setCurrentItem(mCurrentVoteHistoryPage);
            setupVoteView(gameVoteResultScrollView, gameVoteResultListLayout, MatchData.getInstance().getVoteHistory().get(mCurrentVoteHistoryPage).getVotesList());

            if (MatchData.getInstance().getVoteHistory().size() == 1) {
                mVoteHistoryForwardImg.setVisibility(View.GONE);
                mVoteHistoryForward.setClickable(false);
                mVoteHistoryBackImg.setVisibility(View.GONE);
                mVoteHistoryBack.setClickable(false);
            } else {
                mVoteHistoryForwardImg.setVisibility(View.VISIBLE);
                mVoteHistoryForward.setClickable(true);
                mVoteHistoryBackImg.setVisibility(View.VISIBLE);
                mVoteHistoryBack.setClickable(true);

                if (mCurrentVoteHistoryPage == MatchData.getInstance().getVoteHistory().size() - 1) {
                    mVoteHistoryForwardImg.setVisibility(View.GONE);
                    mVoteHistoryForward.setClickable(false);
                } else if (mCurrentVoteHistoryPage == 0) {
                    mVoteHistoryBackImg.setVisibility(View.GONE);
                    mVoteHistoryBack.setClickable(false);
                }
            }
        }
    }

    /**
     * 关闭示票卡
     */
    private void closeVoteHistory() {
        if (mVoteHistoryDialog != null && mVoteHistoryDialog.isShowing()) {
            mVoteHistoryDialog.dismiss();
        }
    }

    /**
     * 在窗口显示之前定义投票布局
     */
    private void setupVoteView(ScrollView scrollView, LinearLayout containerView, List<WSerializationData.WSVoteData> voteResult) {
        // Rebuilds the rows from scratch on each call, so paging never mixes rows from two
        // records.
        containerView.removeAllViews();
        int viewHeight;
        int scrollViewHeight = 0;
        if (voteResult != null && voteResult.size() > 0) {
            ArrayList<WSerializationData.WSVoteData> voteArrayList = new ArrayList<>();
            voteArrayList.addAll(voteResult);
            for (WSerializationData.WSVoteData votePlayer : voteArrayList) {
                int paddingTop = (int) getResources().getDimension(R.dimen.padding_small);
                GameVoteResultView resultView = new GameVoteResultView(this);
                List<Integer> fanPlayerList = new ArrayList<>();
                // Player IDs are turned into set IDs for display. Each row shows the voted
                // player's set and the sets that voted for them.
                for (long playerId : votePlayer.getFanPlayerIdsList()) {
                    fanPlayerList.add(MatchData.getInstance().getTargetPlayerSetId(playerId));
                }
                resultView.init(
                        MatchData.getInstance().getTargetPlayerSetId(votePlayer.getPlayerID()),
                        fanPlayerList);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, paddingTop, 0, 0);
                containerView.addView(resultView, params);
                scrollViewHeight += resultView.getViewHeight() + paddingTop;
            }
        }
        // The scroll view height is the sum of row heights and top paddings, capped at 325 dp. For
        // example, three rows of 90 px with 12 px padding give 306 px. Empty input gives a height
        // of 0.
        viewHeight = Math.min(scrollViewHeight, DipPxConversion.dip2px(this,325));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
        params.setMargins(0, DipPxConversion.dip2px(this,22.5f), 0, 0);
        scrollView.setLayoutParams(params);
    }

    /**
     * 显示身份标记对话框
     */
    private void showMarkRoleDialog() {
        // Built once and then cached, so the role counts are read from MatchData only on the first
        // open. Later calls just show the same dialog again.
        if (mIdentityDialog == null) {
            mIdentityDialog = new AlertDialog.Builder(this).create();
            mIdentityDialog.show();
            mIdentityDialog.setCanceledOnTouchOutside(true);
            mIdentityDialog.setCancelable(true);
            mIdentityDialog.setContentView(R.layout.dialog_game_main_identity_layout);

            // 好人1号
            GameDeathMarkIconLayout normal_1 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_1);
            // Each icon gets its own number as the first init argument, and as the second the same
            // role ID passed to getTargetRoleImage for its picture.
            normal_1.init(1, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_1.setOnClickListener(mClickListener);

            // 好人2号
            GameDeathMarkIconLayout normal_2 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_2);
            normal_2.init(2, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_2.setOnClickListener(mClickListener);

            // 好人3号
            GameDeathMarkIconLayout normal_3 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_3);
            normal_3.init(3, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_3.setOnClickListener(mClickListener);
            // Villager icons 3 and 4 are hidden when the match has fewer villagers. With three
            // villagers, only the fourth is hidden.
            if(MatchData.getInstance().getVillagerNum() < 3){
                normal_3.setVisibility(View.GONE);
            }

            // 好人4号
            GameDeathMarkIconLayout normal_4 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_4);
            normal_4.init(4, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_4.setOnClickListener(mClickListener);
            if(MatchData.getInstance().getVillagerNum() < 4){
                normal_4.setVisibility(View.GONE);
            }

            // 狼人1号
            GameDeathMarkIconLayout wolf_1 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_5);
            wolf_1.init(5, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_1.setOnClickListener(mClickListener);

            // 狼人2号
            GameDeathMarkIconLayout wolf_2 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_6);
            wolf_2.init(6, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_2.setOnClickListener(mClickListener);
            // Wolf icons 2 to 4 follow the same rule with getWolfNum(). With two wolves, icons 3
            // and 4 are hidden.
            if(MatchData.getInstance().getWolfNum() < 2){
                wolf_2.setVisibility(View.GONE);
            }

            // 狼人3号
            GameDeathMarkIconLayout wolf_3 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_7);
            wolf_3.init(7, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_3.setOnClickListener(mClickListener);
            if(MatchData.getInstance().getWolfNum() < 3){
                wolf_3.setVisibility(View.GONE);
            }

            // 狼人4号
            GameDeathMarkIconLayout wolf_4 = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_8);
            wolf_4.init(8, 2,  MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_4.setOnClickListener(mClickListener);
            if(MatchData.getInstance().getWolfNum() < 4){
                wolf_4.setVisibility(View.GONE);
            }

            // 白狼王
            GameDeathMarkIconLayout whiteWolf = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_white_wolf);
            whiteWolf.init(8, 7, MatchData.getInstance().getTargetRoleImage(7, false));
            whiteWolf.setOnClickListener(mClickListener);
            if (MatchData.getInstance().isHasWhiteWolf() == false) {
                whiteWolf.setVisibility(View.GONE);
            }

            // 预言家
            GameDeathMarkIconLayout prophet = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_9);
            prophet.init(9, 3, MatchData.getInstance().getTargetRoleImage(3, false));
            prophet.setOnClickListener(mClickListener);
            if (MatchData.getInstance().isHasProphet() == false) {
                prophet.setVisibility(View.GONE);
            }

            // 前面没有显示的特殊角色时，去掉当前图标的边距
            boolean alreadyHasRole = MatchData.getInstance().isHasProphet();
            // 女巫
            GameDeathMarkIconLayout witcher = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_10);
            // alreadyHasRole records whether an earlier special role (prophet, then witcher,
            // hunter, idiot) is present. While it is false, the next icon loses its margins, so
            // the first visible special icon sits flush. Example: no prophet but a witcher means
            // the witcher's margins are zeroed, and the hunter keeps its margins because the flag
            // is now true.
            witcher.init(10,  4, MatchData.getInstance().getTargetRoleImage(4, false));
            witcher.setOnClickListener(mClickListener);
            if(!alreadyHasRole){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witcher.getLayoutParams();
                params.setMargins(0,0,0,0);
                witcher.setLayoutParams(params);
            }
            if (MatchData.getInstance().isHasWitcher() == false) {
                witcher.setVisibility(View.GONE);
            }

            alreadyHasRole = alreadyHasRole || MatchData.getInstance().isHasWitcher();
            // 猎人
            GameDeathMarkIconLayout hunter = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_11);
            hunter.init(11,  5, MatchData.getInstance().getTargetRoleImage(5, false));
            hunter.setOnClickListener(mClickListener);
            if(!alreadyHasRole){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hunter.getLayoutParams();
                params.setMargins(0,0,0,0);
                hunter.setLayoutParams(params);
            }
            if (MatchData.getInstance().isHasHunter() == false) {
                hunter.setVisibility(View.GONE);
            }

            alreadyHasRole = alreadyHasRole || MatchData.getInstance().isHasHunter();
            // 白痴
            GameDeathMarkIconLayout idiot = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_12);
            idiot.init(12,  6, MatchData.getInstance().getTargetRoleImage(6, false));
            idiot.setOnClickListener(mClickListener);
            if(!alreadyHasRole){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) idiot.getLayoutParams();
                params.setMargins(0,0,0,0);
                idiot.setLayoutParams(params);
            }
            if (MatchData.getInstance().isHasIdiot() == false) {
                idiot.setVisibility(View.GONE);
            }

            alreadyHasRole = alreadyHasRole || MatchData.getInstance().isHasIdiot();
            // 守卫
            GameDeathMarkIconLayout guardian = (GameDeathMarkIconLayout) mIdentityDialog.findViewById(R.id.gdmi_role_guardian);
            guardian.init(13,  8, MatchData.getInstance().getTargetRoleImage(8, false));
            guardian.setOnClickListener(mClickListener);
            if(!alreadyHasRole){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guardian.getLayoutParams();
                params.setMargins(0,0,0,0);
                guardian.setLayoutParams(params);
            }
            if (MatchData.getInstance().isHasGuardian() == false) {
                guardian.setVisibility(View.GONE);
            }

        } else {
            mIdentityDialog.show();
        }
    }


    /**
     * set鼠标点击事件
     * @param v
     */
    private void onSetIconClick(GamePlayerIconLayout v){
        if (v != null){
            // Three cases. With no current target, the notebook opens for the tapped seat. Tapping
            // the same seat closes it. Tapping another seat moves the marking there without
            // replaying the open animation.
            if (mCurrentMarkTarget == null) {
                // 第一次点击
                mControllerNoteView.setVisibility(View.VISIBLE);
                mControllerNoteView.startAnimation(mNoteShowAnim);
                // initNoteView runs before mCurrentMarkTarget changes, so the ticks show the
                // tapped seat's stored mark.
                initNoteView(v);
                mCurrentMarkTarget = v;
                mCurrentMarkTarget.updateSelectStatusWithSelectStatus();

                GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_EFFECT_SELECT,false);
            } else {
                if (mCurrentMarkTarget != null)  {
                    if (mCurrentMarkTarget == v) {
                        //点击相同目标
                        mCurrentMarkTarget.updateSelectStatusWithSelectStatus();
                        mCurrentMarkTarget = null;
                        closeNoteView();
                    } else {
                        initNoteView(v);
                        mCurrentMarkTarget.updateSelectStatusWithSelectStatus();
                        mCurrentMarkTarget = v;
                        mCurrentMarkTarget.updateSelectStatusWithSelectStatus();

                        GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_EFFECT_SELECT,false);
                    }
                }
            }
        }
    }

    /**
     * 初始化笔记本
     * @param targetSetIcon
     */
    private void initNoteView(GamePlayerIconLayout targetSetIcon){
        // 初始化
        for (ImageView view : mTeamMarkImageMap.values()) {
            // All ticks are cleared first, then the tick for the seat's stored team id is set. -1
            // means the seat has no mark.
            view.setImageDrawable(null);
        }

        // A stored id must be a key of mTeamMarkImageMap (1, 2 or 3) for the lookup below to find
        // a tick.
        if(targetSetIcon.getMarkTeamId() != -1){
            ImageView imageView = mTeamMarkImageMap.get(targetSetIcon.getMarkTeamId());
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.game_seatbox_selected));
        }
    }

    /**
     * 关闭笔记本
     */
    private void closeNoteView(){
        // Can be called when nothing is open. The animation starts only if the notebook is
        // visible, and the selection is released only if a target exists.
        if(mControllerNoteView != null && mControllerNoteView.getVisibility() == View.VISIBLE){
            mControllerNoteView.startAnimation(mNoteCloseAnim);
        }
        if(mCurrentMarkTarget != null){
            mCurrentMarkTarget.updateSelectStatusWithSelectStatus();
            mCurrentMarkTarget = null;
        }
    }

    /**
     * 标记目标所属队伍
     * @param view
     */
    private void markTargetTeam(View view){
        if (mCurrentMarkTarget != null) {
            //设置选中状态，则标记该用户否则，去掉该标记
            for (ImageView teamMarkImage : mTeamMarkImageMap.values()) {
                teamMarkImage.setImageDrawable(null);
            }
            // Tapping the box of the seat's current team removes the mark, and tapping another box
            // replaces it. Example: for a seat marked 2, box 1 (team 2) clears the mark, and box 2
            // (team 1) sets team 1 and ticks that box.
            int lastTeamMarkId = mCurrentMarkTarget.clearTeamMark();
            int teamId =  (Integer) view.getTag(R.id.tag_item_data);
            if(lastTeamMarkId != teamId) {
                mCurrentMarkTarget.setTeamMark(teamId);
                ImageView tempImageView = (ImageView) view.getTag(R.id.tag_item_view);
                tempImageView.setImageDrawable(getResources().getDrawable(R.mipmap.game_seatbox_selected));
            }
            GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_EFFECT_MARKTEAM,false);
        }
    }

    /**
     * 显示触发器
     * @param castPlayerId 技能释放者ID
     * @param skillTargetList 技能目标集合
     * @param motionEndTime 触发器触发剩余时间
     */
    private void updateSkillTriggerView(long castPlayerId, List<Long> skillTargetList, int motionEndTime){
        // Only the caster sees the target view; for other players this message changes nothing
        // here. The notebook and dialogs close first so the skill panel is not covered.
        if (MatchData.getInstance().isController(castPlayerId)) {
            closeNoteView();
            closeVoteHistory();
            closeDeathMarkDialog();
            updateSkillTargetIcon(mCurrentSkillInfo, skillTargetList, motionEndTime);
        }
    }


    /**
     * 更新技能目标状态
     */
    private void updateSkillTargetIcon(GameSkillInfo gameSkillInfo, List<Long> skillTargetList, int motionEndTime) {
        // Setting isSkillTrigger sends later seat taps to onSkillTargetSelect instead of the
        // notebook.
        isSkillTrigger = true;
        resetMidContentStatus();
        // 技能触发状态布局
        mGameSkillStageLayout.setVisibility(View.VISIBLE);

        mGameSkillTargerNumView.setVisibility(View.GONE);
        // 目标角色信息
        mGameSkillNameView.setText(gameSkillInfo.getSkillName());
        mGameSkillIntroView.setText(gameSkillInfo.getContext());
        ImageLoader.getInstance().displayImage(gameSkillInfo.getSmallImageUrl(), mGameSkillImageView, mSkillImageOptions);

        // 启动选择状态
        for (GamePlayerIconLayout layout : mGameSetList) {
            // Every seat gets selectable level 2 first. If the skill takes a target, only the
            // listed targets then get level 1. skillTriggerComplete returns all seats to 0.
            layout.setSkillSelectable(2);
        }

        if (gameSkillInfo.isTarget()) { // 可选对象
            for (long skillTargetId : skillTargetList){
                GamePlayerIconLayout targetIcon = getTargetSetIcon(skillTargetId);
                if(targetIcon != null) {
                    targetIcon.setSkillSelectable(1);
                }
            }
        }
        // The motion end time is converted by GameCalTools and used as the millisecond duration of
        // the progress bar.
        int totalChatCount = GameCalTools.getRealCountDownTime(motionEndTime);
        LogUtils.d("yh_test","skill downTime is "+ totalChatCount);
        startProgressCount(totalChatCount);

        mGameEndSpeak.setVisibility(View.GONE);
        mGameSkillSkip.setVisibility(View.VISIBLE);
        mGameSkillUse.setVisibility(View.VISIBLE);
        // 上警(23)与发言顺序(22)技能使用各自的按钮图片
        if(GameDataConfig.GAME_SKILL_ID_UPTO_POLICE.equals(mCurrentSkillInfo.getSkillId())){
            mGameSkillUse.setBackgroundResource(R.mipmap.do_cop);
            mGameSkillSkip.setBackgroundResource(R.drawable.game_skill_skip_drawable);
        }else if(GameDataConfig.GAME_SKILL_ID_POLICE_MAKE_ORDER.equals(mCurrentSkillInfo.getSkillId())){
            // For the speak-order skill, skip shows the ascending picture and confirm the
            // descending one. doSkipSkill and doConfirmSkill send the order packet with true and
            // false to match.
            mGameSkillSkip.setBackgroundResource(R.mipmap.speak_ascending);
            mGameSkillUse.setBackgroundResource(R.mipmap.speak_descending);
        }else{
            mGameSkillUse.setBackgroundResource(R.drawable.game_skill_use_drawable);
            mGameSkillSkip.setBackgroundResource(R.drawable.game_skill_skip_drawable);
        }
        startProgressCount(totalChatCount);
        // A mandatory skill cannot be skipped. Its only way out is the server ending the motion
        // (protocol 210) or a cast notification.
        if (gameSkillInfo.isMust()) {
            LogUtils.d("yh_test","skill isMust  "+gameSkillInfo.isMust());
            mGameSkillSkip.setEnabled(false);
        } else {
            mGameSkillSkip.setEnabled(true);
        }

        // A skill that needs a target keeps confirm disabled until onSkillTargetSelect reports a
        // selection. A skill without a target can be confirmed straight away.
        if (gameSkillInfo.isTarget()) {
            LogUtils.d("yh_test","skill isTarget  "+gameSkillInfo.isTarget());
            mGameSkillUse.setEnabled(false);
        } else {
            mGameSkillUse.setEnabled(true);
        }
    }

    /**
     * 触发技能目标选择
     */
    private void onSkillTargetSelect(GamePlayerIconLayout setIcon){
        // The notebook is closed first, so its marking state does not stay open during targeting.
        closeNoteView();
        // A true result from updateSelectStatus is handled as the seat becoming selected. The
        // earlier choice goes back to level 1, confirm is enabled, and the seat's set ID is shown.
        if(setIcon.updateSelectStatus()){
            if (mSkillTargetIcon != null) {
                // 之前选中的目标恢复为可选状态
                mSkillTargetIcon.setSkillSelectable(1);
            }
            mSkillTargetIcon = setIcon;
            GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_EFFECT_SELECT, false);
            mGameSkillUse.setEnabled(true);
            mGameSkillTargerNumView.setVisibility(View.VISIBLE);
            mGameSkillTargerNumView.setText(""+mSkillTargetIcon.getSetId());
        }else{
            // Otherwise the choice is cleared. Confirm is disabled again only for skills that need
            // a target.
            mSkillTargetIcon = null;
            if (mCurrentSkillInfo.isTarget()) {
                mGameSkillUse.setEnabled(false);
            }

            mGameSkillTargerNumView.setVisibility(View.GONE);
            mGameSkillTargerNumView.setText("");
        }
    }

    /**
     * 技能目标确认
     */
    private void doConfirmSkill(){
        // Confirm sends one of three packets depending on the skill ID. The trigger view is not
        // reset here; that happens when update() sees a notification flagged as a skill cast.
        if(mCurrentSkillInfo != null) {
            if (GameDataConfig.GAME_SKILL_ID_UPTO_POLICE.equals(mCurrentSkillInfo.getSkillId())) {
                GameSocketManager.getInstance().doSendPacket(new SendUpToPoliceInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        mCurrentSkillInfo.getSkillId(), true
                ));
            } else if(GameDataConfig.GAME_SKILL_ID_POLICE_MAKE_ORDER.equals(mCurrentSkillInfo.getSkillId())){
                // 顺序，逆序
                GameSocketManager.getInstance().doSendPacket(new SendMakeSpeakOrderInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        mCurrentSkillInfo.getSkillId(),
                        false));
            }else{
                // For targeted skills nothing is sent until a seat has been picked.
                if (mCurrentSkillInfo != null && mSkillTargetIcon != null) {
                    GameSocketManager.getInstance().doSendPacket(new SendCastSkillInfo(
                            MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId(), mCurrentSkillInfo.getSkillId(), mSkillTargetIcon.getPlayerId()));
                }
            }
        }
    }

    /**
     * 跳过技能目标
     */
    private void doSkipSkill(){
        // Also called by update() when the server closes the controller's current skill motion
        // (protocol 210), so a timeout is answered in the same way as a manual skip.
        if(mCurrentSkillInfo != null) {
            if (GameDataConfig.GAME_SKILL_ID_UPTO_POLICE.equals(mCurrentSkillInfo.getSkillId())) {
                GameSocketManager.getInstance().doSendPacket(new SendUpToPoliceInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        mCurrentSkillInfo.getSkillId(), false));
            } else if(GameDataConfig.GAME_SKILL_ID_POLICE_MAKE_ORDER.equals(mCurrentSkillInfo.getSkillId())){
                // 顺序，逆序
                GameSocketManager.getInstance().doSendPacket(new SendMakeSpeakOrderInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        mCurrentSkillInfo.getSkillId(),
                        true));
            } else {
                // Skipping an ordinary skill sends a cast with target 0 and resets the view at
                // once, without animation. The police and order skills only send their flag and
                // wait for the server.
                GameSocketManager.getInstance().doSendPacket(new SendCastSkillInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        mCurrentSkillInfo.getSkillId(),
                        0));
                skillTriggerComplete(false);
            }
        }
    }

    /**
     * 技能释放完成
     * @param isPlayAnim 是否播放动画
     */
    private void skillTriggerComplete(boolean isPlayAnim){
        // The skill sound plays for any completion. The target animation plays only for a real
        // cast with a chosen seat.
        if(mCurrentSkillInfo != null) {
            GameAudioManager.getInstance().playEffect(mCurrentSkillInfo.getSkillSound());
            if (mSkillTargetIcon!=null && isPlayAnim) {
                mSkillTargetIcon.playSkillAnim(mCurrentSkillInfo.getSmallImageUrl(), null);
            }
        }
        mCurrentMarkTarget = null;
        mSkillTargetIcon   = null;
        // isSkillTrigger is cleared before updateNightStage(0) at the end, because that method
        // shows the night action list only when no skill is pending.
        isSkillTrigger = false;
        resetMidContentStatus();

        for(GamePlayerIconLayout setIcon : mGameSetList){
            setIcon.setSkillSelectable(0);
        }

        mCurrentSkillInfo = null;
        updateNightStage(0);
    }

    /**
     * 更新聊天信息
     * @param content
     */
    private void updateChatTable(String content, long fromPlayerId){
        // 仅显示系统提示
        if (!TextUtils.isEmpty(content) && (int)fromPlayerId == -1) {
            // Only system lines are shown. update() passes -1 with each message's content, while
            // wolf chat (protocol 601) passes the sender's ID, so messages from any other sender
            // are dropped.
            updateChatView(content);
        }
    }

    /**
     * 狼人自爆
     */
    private void doWolfSelfBurst() {
        // Sends the exposure skill with the controller as its own target. The skill ID depends on
        // whether the role is the white wolf or a plain wolf; other wolf roles send nothing.
        if(MatchData.getInstance().isControllerWolf()){
            if(MatchData.getInstance().getControllerRoleId() == GameDataConfig.GAME_ROLE_ID_WHITE_WOLF){
                // 白狼王
                GameSocketManager.getInstance().doSendPacket(new SendCastSkillInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        GameDataConfig.GAME_SKILL_ID_WHITE_WOLF_EXPOSE,
                        MatchData.getInstance().getControllerPlayerId()));
            }
            if(MatchData.getInstance().getControllerRoleId() == GameDataConfig.GAME_ROLE_ID_WOLF){
                // 普通狼人
                GameSocketManager.getInstance().doSendPacket(new SendCastSkillInfo(
                        MatchData.getInstance().getControllerPlayerId(),
                        MatchData.getInstance().getControllerRoomId(),
                        GameDataConfig.GAME_SKILL_ID_WOLF_EXPOSE,
                        MatchData.getInstance().getControllerPlayerId()));
            }
        }
    }

    /**
     * 游戏阶段转换修改
     */
    private void doStageChange(GameDataConfig.GameStage stage, int day, boolean isInit){
        // Every stage change clears the middle panel and stops the progress bar before the new
        // stage is drawn.
        resetMidContentStatus();

        // The new stage is stored before any GameCalTools.isDay() call below.
        MatchData.getInstance().setNowStage(stage);

        String titleString;
        // With a day number below 1 the title is empty. Otherwise it names the day and whether it
        // is day or night.
        if(day < 1){
            titleString = "";
        }else{
            titleString = getResources().getString(R.string.game_chat_title,
                    day,
                    GameCalTools.isDay() ? getResources().getString(R.string.game_day) : getResources().getString(R.string.game_night));
        }

        mGameNowStageTextView.setText(titleString);
        if(GameCalTools.isDay()) {
            if(!isInit){
                GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_MORNING_SOUND,false);
            }
            // At daybreak the looping night track is stopped and prepared again asynchronously so
            // it can restart next night. isNightSourcePrepared stays false until onPrepared fires.
            if(isNightSourcePrepared && mNightAudioPlayer!=null && mNightAudioPlayer.isPlaying()){
                mNightAudioPlayer.stop();
                mNightAudioPlayer.prepareAsync(); // 准备音频
                isNightSourcePrepared = false;
            }
            mGameBackground.setBackgroundResource(R.mipmap.game_day_bg);
            mGameStageIndicator.setImageResource(R.mipmap.game_top_day);
            // The night action list is cleared at daybreak, so updateNightStage has nothing to
            // show during the day.
            MatchData.getInstance().updateNightStageList(null);
        }else {
            if(!isInit){
                if(mNightAudioPlayer!=null && isNightSourcePrepared){
                    // Each night the track restarts from the beginning, but only if it is prepared
                    // and this is a live change rather than a refresh.
                    mNightAudioPlayer.seekTo(0);
                    mNightAudioPlayer.start();
                }
                GameAudioManager.getInstance().playEffect(GameAudioConfig.AUDIO_NIGHT_SOUND,false);
            }
            mGameBackground.setBackgroundResource(R.mipmap.game_night_bg);
            mGameStageIndicator.setImageResource(R.mipmap.game_top_night);
        }

        closeNoteView();

        // 聊天框清空信息
        mChatLayout.removeAllViews();
        // The chat is cleared and scrolled to the top on every stage change, so each day and night
        // starts with an empty log.
        mChatScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 夜晚行动阶段更新
     */
    private void updateNightStage(int motionEndTime){
        // A positive time replaces the night countdown. 0, which skillTriggerComplete passes,
        // keeps whatever counter is running.
        if(motionEndTime > 0) {
            if(mGameNightTimeCounter != null){
                mGameNightTimeCounter.cancel();
            }
            mGameNightTimeCounter = new NightStageCount(GameCalTools.getRealCountDownTime(motionEndTime), 1000, mGameNightTimeCountView);
            mGameNightTimeCounter.start();
            mGameNightTimeCountView.setVisibility(View.VISIBLE);
        }
        // The action list is shown only at night, outside skill targeting, and when MatchData
        // holds a non-empty list.
        if(!GameCalTools.isDay() && !isSkillTrigger) {
            ArrayList<WSerializationData.WSRoleMotion> nightStageList = MatchData.getInstance().getNightStageList();
            if (!CollectionUtils.isEmpty(nightStageList)) {
                resetMidContentStatus();
                mGameNightStageLayout.setVisibility(View.VISIBLE);
                mGameNightStageListLayout.removeAllViews();

                final int paddingTop = (int) getResources().getDimension(R.dimen.padding_normal);

                int minHeight = DipPxConversion.dip2px(this, 50);
                int totalHeight = DipPxConversion.dip2px(this, 170);

                // Each row gets an equal share of 170 dp after the gaps, capped at 50 dp. Example
                // at 3 px per dp with 30 px padding: 4 rows give (510 - 90) / 4 = 105 px, while 2
                // rows give 240 px, which is capped to 150 px.
                int itemHeight = (int) ((totalHeight - (nightStageList.size() - 1) * paddingTop) / nightStageList.size());
                itemHeight = itemHeight > minHeight ? minHeight : itemHeight;
                LogUtils.d("yh_test"," totalHeight is "+totalHeight+"    list size is " + nightStageList.size()+"   itemHeight is " +itemHeight+"   minHeight is "+minHeight);
                int num = 0;
                for (WSerializationData.WSRoleMotion motionData : nightStageList) {
                    RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_main_mid_stage_item, null);

                    FrameLayout iconFl = (FrameLayout) itemView.findViewById(R.id.fl_game_mid_stage_icon);

                    RelativeLayout.LayoutParams  iconParam = (RelativeLayout.LayoutParams) iconFl.getLayoutParams();

                    iconParam.height = itemHeight;
                    iconParam.width = itemHeight;

                    iconFl.setLayoutParams(iconParam);

                    GameRoleInfo roleInfo = GameResourceData.getTargetRoleInfo(motionData.getRoleID());
                    if (roleInfo != null) {
                        ImageLoader.getInstance().displayImage(
                                roleInfo.getSmallImageUrl(),
                                (ImageView) itemView.findViewById(R.id.iv_game_mid_stage_icon),
                                speakerImageOptions);
                        ((BaseTextView) itemView.findViewById(R.id.btv_game_mid_stage_name)).setText(roleInfo.getRoleName());

                        ImageView iconStatusView = (ImageView) itemView.findViewById(R.id.iv_game_mid_stage_status);

                        // A finished action gets the finished marker; other rows keep the layout's
                        // default status image.
                        if(motionData.getIsFinish()){
                            iconStatusView.setImageResource(R.mipmap.game_night_finished);
                        }
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                    // Only rows after the first get a top margin, so the gaps match the (size - 1)
                    // paddings subtracted above.
                    if (num > 0) {
                        params.setMargins(0, paddingTop, 0, 0);
                    }
                    mGameNightStageListLayout.addView(itemView, params);
                    num++;
                }
            }
        }
    }

    /**
     * 更新左下角聊天信息
     * @param content
     */
    private void updateChatView(String content) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(getString(R.string.game_chat_content, content));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_min));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DipPxConversion.dip2px(this, 4), 0, 0);
        textView.setLayoutParams(params);
        mChatLayout.addView(textView);

        // The scroll is posted 100 ms later so the new row has been laid out before fullScroll
        // measures the content.
        mChatLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mChatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * 机器人语音播放
     */
    private void doPlayRobotVoice(long robotSpeakerId, String path) {
        try {
            LogUtils.d("yh_test","机器人发言 id  "+robotSpeakerId+"  URL"+path);
            // A robot id of 0 is ignored and nothing is played.
            if (robotSpeakerId != 0) {
                // 机器人
                isSelfEnd = false;
                this.robotSpeakerId = robotSpeakerId;
                // reset() returns the player to idle from any state, including stopped by
                // doEndRobotVoice, so a new source can be set. Playback starts in the onPrepared
                // listener.
                mRobotVoicePlayer.reset();
                mRobotVoicePlayer.setDataSource(path);
                mRobotVoicePlayer.prepareAsync(); // 准备语音
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 机器人停止发言
     */
    private void doEndRobotVoice() {
        // Stops only a clip that has not finished by itself. stop() does not trigger the
        // completion listener, so no completion packet is sent and robotSpeakerId keeps its value
        // until the next clip.
        if(!isSelfEnd) {
            if (mRobotVoicePlayer != null && mRobotVoicePlayer.isPlaying()) {
                mRobotVoicePlayer.stop();
            }
        }
    }

    /**
     * 通过playerId获得对应的GamePlayerIconLayout
     * @param playerId
     * @return
     */
    private GamePlayerIconLayout getTargetSetIcon(long playerId){
        // Linear search over the twelve seats by player ID. It returns null when no seat holds
        // that player, and callers check for that.
        for(GamePlayerIconLayout layout : mGameSetList){
            if(layout.getPlayerId() == playerId){
                return layout;
            }
        }

        return null;
    }

    /**
     * 角色标记
     */
    private void showDeathMarkDialog(View targetView, boolean showMarkButton) {
        if (!isFinishing()) {
            UserRolesData userRolesData = new UserRolesData(GameActivity.this);
            int roleId;
            boolean isDeath = false;
            // A role icon from the identity dialog supplies its role and its marked-dead state.
            // Any other view, the controller's role picture, shows the controller's own role.
            if (targetView instanceof GameDeathMarkIconLayout) {
                mTargetDeathMarkIcon = (GameDeathMarkIconLayout) targetView;
                roleId = mTargetDeathMarkIcon.getRoleId();
                isDeath = mTargetDeathMarkIcon.isDeath();
            } else {
                mTargetDeathMarkIcon = null;
                roleId = MatchData.getInstance().getControllerRoleId();
            }

            if (mDeathMarkDialog == null) {
                mDeathMarkDialog = new AlertDialog.Builder(this).create();
            }

            // The layout is set after show() for the same reason as in the vote dialogs, and it is
            // set again on every open, so the old content is replaced.
            mDeathMarkDialog.show();
            mDeathMarkDialog.setCancelable(true);
            mDeathMarkDialog.setCanceledOnTouchOutside(true);
            mDeathMarkDialog.setContentView(R.layout.game_main_deathmark_layout);
            mDeathMarkDialog.findViewById(R.id.iv_game_deathmark_close).setOnClickListener(mClickListener);
            // The mark button appears only for role icons. Its image reflects the current mark;
            // tapping it toggles the mark through updateDeathStatus and closes the dialogs.
            if (showMarkButton && mTargetDeathMarkIcon != null) {
                ImageView markButton = (ImageView) mDeathMarkDialog.findViewById(R.id.iv_game_deathmark_domark);
                if (isDeath) {
                    markButton.setImageResource(R.mipmap.game_remove_markdead);
                } else {
                    markButton.setImageResource(R.mipmap.game_markdead);
                }

                markButton.setOnClickListener(new OnBaseClickListener() {
                    @Override
                    public void onBaseClick(View v) {
                        // 标记死亡
                        if (mTargetDeathMarkIcon != null) {
                            mTargetDeathMarkIcon.updateDeathStatus();
                        }
                        closeDeathMarkDialog();
                    }
                });
            } else {
                mDeathMarkDialog.findViewById(R.id.iv_game_deathmark_domark).setVisibility(View.GONE);
            }

            // Role details load asynchronously. They are filled in only if this dialog is still
            // showing when they arrive. On failure the dialog keeps its layout defaults.
            userRolesData.setGameRoleListener(new UserRolesData.IGameRoleListener() {
                @Override
                public void onSuccess(RoleDetailInfo info) {
                    if (info != null && mDeathMarkDialog != null && mDeathMarkDialog.isShowing()) {
                        ImageView roleIcon = (ImageView) mDeathMarkDialog.findViewById(R.id.iv_game_deathmark_icon);

                        ImageLoader.getInstance().displayImage(info.getSmallImageUrl(), roleIcon, circleRoleOptions);

                        ((TextView) mDeathMarkDialog.findViewById(R.id.tv_game_deathmark_rolename)).setText(info.getRoleName());

                        TextView roleIntro = ((TextView) mDeathMarkDialog.findViewById(R.id.tv_game_deathmark_roleinfo));
                        roleIntro.setText(info.getBewrite());
                        roleIntro.setMovementMethod(ScrollingMovementMethod.getInstance());

                        ((TextView) mDeathMarkDialog.findViewById(R.id.tv_game_deathmark_team)).setText(getResources().getString(R.string.game_deathmark_team, info.getTeamName()));
                        ((TextView) mDeathMarkDialog.findViewById(R.id.tv_game_deathmark_roleName)).setText(getResources().getString(R.string.game_deathmark_rolename, info.getClassName()));

                        List<GameSkillInfo> roleSkillList = info.getSkillInfoList();
                        BaseListView skillListView = (BaseListView) mDeathMarkDialog.findViewById(R.id.blv_game_deathmark_skilllist);

                        GameDeathMarkSkillAdapter deathMarkSkillAdapter = new GameDeathMarkSkillAdapter(GameActivity.this);
                        deathMarkSkillAdapter.setDataSet(roleSkillList);
                        skillListView.setAdapter(deathMarkSkillAdapter);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                }
            });

            userRolesData.requestGameRoleDetail(roleId);
        }
    }

    /**
     * 关闭角色标记
     */
    private void closeDeathMarkDialog() {
        // Closes both the detail dialog and the identity dialog behind it, so marking from the
        // details returns straight to the game.
        if (mDeathMarkDialog != null && mDeathMarkDialog.isShowing()) {
            mDeathMarkDialog.dismiss();
        }

        if (mIdentityDialog != null && mIdentityDialog.isShowing()) {
            mIdentityDialog.dismiss();
        }
    }

    /**
     * 更新对应角色小图
     */
    private void updatePlayerRoleImage(long playerId, int roleId) {
        // Draws nothing unless both the seat and the role info exist. Callers use it to reveal
        // roles after exposure, a hunter's shot or the idiot's reveal.
        GamePlayerIconLayout iconLayout = getTargetSetIcon(playerId);
        GameRoleInfo info = GameResourceData.getTargetRoleInfo(roleId);
        if (iconLayout != null && info != null) {
            iconLayout.setIconImage(info.getSmallImageUrl());
        }
    }

    /**
     * 更新警徽显示位置
     *
     * @param targetPlayerId
     */
    private void updateCapSetInfo(long targetPlayerId) {
        // The badge is cleared from every seat first, so only one seat shows it after an election
        // (483) or a transfer (481).
        for(GamePlayerIconLayout layout : mGameSetList){
            layout.updateCapStatus(false);
        }
        GamePlayerIconLayout setIcon = getTargetSetIcon(targetPlayerId);
        if (setIcon != null) {
            setIcon.updateCapStatus(true);
        } else {
            LogUtils.e("yh_test", "updateCapSetInfo error  playerId is " + targetPlayerId);
        }
    }

    /**
     * 更新上警状态
     *
     * @param targetPlayerId
     * @param status
     */
    private void updateCapCompetitionInfo(long targetPlayerId, int status, boolean isRefreshUi) {
        // Updates the seat's campaign status. For the controller it also stores the status and
        // adjusts the bottom button: confirm shows the quit image, and quit disables it. Protocol
        // 472 passes 1 and protocol 477 passes 2.
        GamePlayerIconLayout setIcon = getTargetSetIcon(targetPlayerId);
        if (setIcon != null) {
            // 上警状态
            setIcon.updateCapStatus(status);
        }
        if (MatchData.getInstance().isController(targetPlayerId)) {
            mNowCapStatus = status;
            if (status == GameDataConfig.GAME_CAP_STATUS_CONFIRM) {
                mCapQuitView.setBackgroundResource(R.drawable.game_capquit_drawable);
                mCapQuitView.setVisibility(View.VISIBLE);
            } else if (status == GameDataConfig.GAME_CAP_STATUS_QUIT) {
                updateCapQuitButtonStatus(false);
            }
        }
    }

    /**
     * 更新退出竞选按钮状态
     *
     * @param isEnable 按钮是否可用
     */
    private void updateCapQuitButtonStatus(boolean isEnable) {
        // The button can only be enabled while the controller's stored status is confirm. Protocol
        // 430 enables it for campaign speeches, and 431 disables it after each speech during the
        // campaign.
        if (mNowCapStatus == GameDataConfig.GAME_CAP_STATUS_CONFIRM) {
            mCapQuitView.setEnabled(isEnable);
        } else {
            mCapQuitView.setEnabled(false);
        }
    }

    /**
     * 申请退出警长竞选
     */
    private void captainCompetitionQuitStatus() {
        // Only sends the request. The seat and the button change when the 477 broadcast is handled
        // in update().
        LogUtils.d("yh_test", "  申请退出竞选");
        GameSocketManager.getInstance().doSendPacket(new SendGameQuitPoliceInfo(
                MatchData.getInstance().getControllerPlayerId(),
                MatchData.getInstance().getControllerRoomId()
        ));
    }


    /**
     * True once the night player finishes an asynchronous preparation. doStageChange checks it
     * before stopping or starting the loop.
     */
    private boolean isNightSourcePrepared;

    // 收到机器人语音播放器
    private MediaPlayer mRobotVoicePlayer;
    /**
     * Plays the looping night ambience; its source is set and prepared in initValue.
     */
    private MediaPlayer mNightAudioPlayer;
    /**
     * The robot whose clip is loaded. The completion listener reports the end only for a nonzero
     * value and then sets it to 0.
     */
    private long robotSpeakerId = -1;

    /**
     * True once a clip has played to the end. It stops doEndRobotVoice from calling stop on a
     * player that was already reset.
     */
    private boolean isSelfEnd = false;

    /**
     * 计时器控件
     */
    private AnimatorSet mProgressAnimSet;
    // 禁止用户按返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Cleared on a game result and on a return to a custom room. It keeps protocol 205 from being
     * handled twice and tells onDestroy whether to leave the channel and stop observing.
     */
    private boolean isGameRunning = false;
    /**
     * Copied from MatchData in onCreate and read in initEvent to decide whether to request a room
     * sync.
     */
    private boolean isGameReconnected = false;

    /**
     * 游戏消息接收分发
     * @param observable 被观察者
     * @param data       被观察数据
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only GameSocketManager notifications carrying a NotifyInfo are handled; anything else is
        // ignored.
        if(observable instanceof GameSocketManager){
            if(data != null && data instanceof NotifyInfo){
                BaseSocketInfo dataInfo = ((NotifyInfo)data).getInfo();
                // A notification flagged as a skill cast ends any pending targeting, with the
                // animation, before the protocol code is handled.
                if(((NotifyInfo)data).isSkillCast()) {
                    skillTriggerComplete(true);
                }

                // On a receive timeout, the screen releases both players, marks the game
                // disconnected, leaves voice, stops observing and exits through
                // super.onBackPressed, because this class's own onBackPressed does nothing.
                if(((NotifyInfo) data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT){
                    if(mNightAudioPlayer != null){
                        mNightAudioPlayer.release();
                    }
                    if(mRobotVoicePlayer != null){
                        mRobotVoicePlayer.release();
                    }
                    MatchData.getInstance().setGameDisconnectedStatus(true);

                    AgoraManager.getInstance().quitChannel();
                    GameSocketManager.getInstance().deleteObserver(this);
                    super.onBackPressed();
                }
                if (dataInfo instanceof BaseReceiveInfo) {
                    // Any received message may carry sound effects and a system chat line. These
                    // are played and shown before the code-specific handling below.
                    int[][] audioInfo = ((BaseReceiveInfo)dataInfo).getAudioInfo();
                    if(audioInfo != null && audioInfo.length > 0){
                        GameAudioManager.getInstance().playEffect(audioInfo);
                    }

                    String contentString = ((BaseReceiveInfo)dataInfo).getContent();
                    if(!TextUtils.isEmpty(contentString)){
                        updateChatTable(contentString, -1);
                    }

                    switch (((NotifyInfo) data).getProtoCode()) {
                        // 游戏房间数据同步
                        case 104:
                            // A sync replaces MatchData's stage, room and player data in one call,
                            // before either branch below reads them.
                            MatchData.getInstance().setMatchBootData(
                                    ((ReceiveGameSyncRoomDataInfo) dataInfo).getNowStage(),
                                    ((ReceiveGameSyncRoomDataInfo) dataInfo).getRoomData(),
                                    ((ReceiveGameSyncRoomDataInfo) dataInfo).getPlayersDataList());
                            // A custom stage means the match is back in its room, so the screen
                            // releases its players, stops observing, opens GameRoomActivity and
                            // finishes.
                            if(MatchData.getInstance().getNowStage() == GameDataConfig.GameStage.STAGE_CUSTOM){
                                isGameRunning = false;
                                if(mNightAudioPlayer != null){
                                    mNightAudioPlayer.release();
                                }
                                if(mRobotVoicePlayer != null){
                                    mRobotVoicePlayer.release();
                                }
                                GameSocketManager.getInstance().deleteObserver(this);
                                Intent backToRoomIntent = new Intent();
                                backToRoomIntent.setClass(this, GameRoomActivity.class);
                                startActivity(backToRoomIntent);
                                AgoraManager.getInstance().quitChannel();
                                finish();
                            }else {
                                refreshUI();
                            }
                            break;
                        // 系统强制玩家离开房间
                        case 121:
                            if(mNightAudioPlayer != null){
                                mNightAudioPlayer.release();
                            }
                            if(mRobotVoicePlayer != null){
                                mRobotVoicePlayer.release();
                            }
                            MatchData.getInstance().setGamePlaying(false);

                            AgoraManager.getInstance().quitChannel();
                            GameSocketManager.getInstance().deleteObserver(this);
                            super.onBackPressed();
                            break;
                        // 玩家上线
                        case 122:
                            // The three presence cases update MatchData first and then redraw the
                            // seat from the stored role data, so the dead and online flags come
                            // from the same record.
                            long targetPlayerId = ((ReceiveGamePlayerOnlineInfo) dataInfo).getPlayerId();
                            MatchData.getInstance().setTargetPlayerOnlineStatus(targetPlayerId, true);

                            GamePlayerIconLayout icon1 = getTargetSetIcon(targetPlayerId);
                            WSerializationData.WSGameRoleData roleData1 = MatchData.getInstance().getTargetPlayerInfo(targetPlayerId);
                            //更新头像状态
                            if (icon1 != null &&  roleData1 != null) {
                                icon1.updateStatus(
                                        GameDataConfig.RoleState.isDead(roleData1.getRoleState()),
                                        roleData1.getIsOnline());
                            }
                            break;
                        // 玩家下线
                        case 123:
                            long targetPlayerId2 = ((ReceiveGamePlayerOfflineInfo) dataInfo).getPlayerId();
                            MatchData.getInstance().setTargetPlayerOnlineStatus(targetPlayerId2, false);

                            GamePlayerIconLayout icon2 = getTargetSetIcon(targetPlayerId2);
                            WSerializationData.WSGameRoleData roleData2 = MatchData.getInstance().getTargetPlayerInfo(targetPlayerId2);
                            //更新头像状态
                            if (icon2 != null &&  roleData2 != null) {
                                icon2.updateStatus(
                                        GameDataConfig.RoleState.isDead(roleData2.getRoleState()),
                                        roleData2.getIsOnline());
                            }
                            break;
                        // 玩家离开
                        case 143:
                            long targetPlayerId3 = ((ReceiveGamePlayerLeaveInfo) dataInfo).getPlayerId();
                            MatchData.getInstance().setTargetPlayerOnlineStatus(targetPlayerId3, false);

                            GamePlayerIconLayout icon3 = getTargetSetIcon(targetPlayerId3);
                            WSerializationData.WSGameRoleData roleData3 = MatchData.getInstance().getTargetPlayerInfo(targetPlayerId3);
                            //更新头像状态
                            if (icon3 != null &&  roleData3 != null) {
                                icon3.updateStatus(
                                        GameDataConfig.RoleState.isDead(roleData3.getRoleState()),
                                        roleData3.getIsOnline());
                            }
                            break;
                        case 201:
                            // 游戏夜晚
                            LogUtils.d("yh_test", "进入夜晚");
                            doStageChange(GameDataConfig.GameStage.STAGE_NIGHT, ((ReceiveGameEnterNightInfo) dataInfo).getRound(), false);
                            break;
                        case 202:
                            // 游戏白天开始
                            LogUtils.d("yh_test", "进入白天");
                            doStageChange(GameDataConfig.GameStage.STAGE_DAY, ((ReceiveGameEnterDayInfo) dataInfo).getRound(), false);
                            clearWolfPick();
                            break;
                        case 203:
                            // 游戏投票开始
                            LogUtils.d("yh_test", "进入投票");

                            break;
                        case 204:
                            LogUtils.d("yh_test", "游戏即将结束");
                            break;
                        case 205:
                            // The isGameRunning guard makes the result handling run once; later
                            // 205 messages are ignored.
                            if(isGameRunning) {
                                LogUtils.d("yh_test", "获取游戏结果");
                                isGameRunning = false;
                                if (mNightAudioPlayer != null) {
                                    mNightAudioPlayer.release();
                                }
                                if (mRobotVoicePlayer != null) {
                                    mRobotVoicePlayer.release();
                                }
                                GameSocketManager.getInstance().deleteObserver(this);
                                MatchData.getInstance().resetGameResultData((ReceiveGameResultInfo) dataInfo);
                                MatchData.getInstance().setGamePlaying(false);
                                MatchData.getInstance().setGameNeedReconnect(false);
                                Intent gameOverIntent = new Intent();
                                // A custom game goes to GameRoomResultActivity and any other to
                                // GameRankResultActivity. In both cases MatchData is reset from
                                // the result first.
                                if (((ReceiveGameResultInfo) dataInfo).isCustom()) {
                                    gameOverIntent.setClass(this, GameRoomResultActivity.class);
                                    startActivity(gameOverIntent);
                                } else {
                                    gameOverIntent.setClass(this, GameRankResultActivity.class);
                                    startActivity(gameOverIntent);
                                }
                                AgoraManager.getInstance().quitChannel();
                                finish();
                            }
                            break;
                        case 206:
                            // 游戏消息
                            if (((ReceiveGameMessageInfo) dataInfo).getMotionEndTime() > 0) {
                            }
                            break;
                        case 207:
                            // 技能触发
                            mCurrentSkillInfo =  GameResourceData.getTargetSkillInfo(((ReceiveGameSkillCastInfo)dataInfo).getSkillId());
                            if(mCurrentSkillInfo != null) {
                                updateSkillTriggerView(
                                        ((ReceiveGameSkillCastInfo) dataInfo).getCastPlayerId(),
                                        ((ReceiveGameSkillCastInfo) dataInfo).getTargetPlayerIdList(),
                                        ((ReceiveGameSkillCastInfo) dataInfo).getMotionEndTime());
                            }
                            break;
                        case 209: // 游戏操作返回结果
                            if (((ReceiveGameOperationResultInfo) dataInfo).getOperationCode() == GameDataConfig.GameOperation.OPERATION_REAL_START_SPEAK.value()) {
                                // 开始正式发言
                                if(((ReceiveGameOperationResultInfo) dataInfo).getErrorCode() == 0) {
                                    // A zero error code confirms the real start. The begin prompt
                                    // and its countdown are removed, and the end button is hidden
                                    // behind a notice for now.
                                    mIsSpeakAlreadyBegin = true;
                                    if(mStartSpeakCounter != null){
                                        mStartSpeakCounter.cancel();
                                    }
                                    mStartSpeakView.setVisibility(View.GONE);
                                    mGameEndSpeak.setVisibility(View.GONE);
                                    mGameNextSpeakNotice.setText(R.string.game_mid_start_speak_wait_to_show_endspeak);
                                    mGameNextSpeakNotice.setVisibility(View.VISIBLE);

                                    // After 2000 ms the end button comes back only if no skill
                                    // targeting began meanwhile and the controller is still the
                                    // speaker.
                                    mGameEndSpeak.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGameNextSpeakNotice.setVisibility(View.GONE);
                                            if(!isSkillTrigger && MatchData.getInstance().isController(mCurrentSpeakerId)) {
                                                mGameEndSpeak.setVisibility(View.VISIBLE);
                                                mGameEndSpeak.setBackgroundResource(R.mipmap.speak_end);
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                            break;
                        case 210: // 游戏动作履行结果通知
                            // When the server closes the controller's current skill motion,
                            // doSkipSkill answers it as a skip; for ordinary skills it also clears
                            // the trigger view.
                            if(isSkillTrigger){
                                if (MatchData.getInstance().isController(((ReceiveGameMotionEndInfo)dataInfo).getPlayerId())) {
                                    if(mCurrentSkillInfo!=null && mCurrentSkillInfo.getSkillId().equals(((ReceiveGameMotionEndInfo)dataInfo).getSkillId())) {
                                        doSkipSkill();
                                    }
                                }
                            }
                            break;
                        case 303: // 刀人投票结果 （广播给狼人）
                            // Reaches only wolves. showWolfPick ignores -1 ids and targets without
                            // a set ID.
                            showWolfPick(((ReceiveGameWolfVoteResultInfo)dataInfo).getVoterId(),((ReceiveGameWolfVoteResultInfo)dataInfo).getVoteeId());
                            break;
                        case 307: // 查验结果
                            // A prophet's check result is drawn as team mark 2 for a wolf and 1
                            // otherwise.
                            GamePlayerIconLayout icon = getTargetSetIcon(((ReceiveGameProphetResultInfo)dataInfo).getTargetPlayerId());
                            if(icon!=null){
                                icon.setTeamMark(((ReceiveGameProphetResultInfo) dataInfo).isWolfman() ? 2 : 1);
                            }
                            break;
                        case 401: // 夜晚结果
                            LogUtils.d("yh_test", " 夜晚结果 ");
                            break;
                        case 410: // 投票结果（广播）
                            doShowVoteResult(((ReceiveGameVoteResultInfo) dataInfo).getVoteResultList());
                            LogUtils.d("yh_test","now the player voteHistoryAuth is  "+MatchData.getInstance().isVoteHistoryAuth()+ "  isPolice is"+ isPoliceRun);
                            updateVoteHistoryButtonStatus();
                            break;
                        case 411: // 投票推人，通知死人（广播）
                            LogUtils.d("yh_test", " 投票死人  " + ((ReceiveGamePlayerDeathInfo) dataInfo).getDeadPlayerId());
                            updatePlayerDeadStatus(((ReceiveGamePlayerDeathInfo) dataInfo).getDeadPlayerId());
                            break;
                        case 412: //狼人自爆
                            long targetPlayerId1 = ((ReceiveGameWolfSelfExposeInfo) dataInfo).getTargetPlayerId();
                            int roleId = ((ReceiveGameWolfSelfExposeInfo) dataInfo).getRoleId();
                            GamePlayerIconLayout targetIcon = getTargetSetIcon(targetPlayerId1);
                            GameSkillInfo skillInfo = GameResourceData.getTargetSkillInfo(((ReceiveGameWolfSelfExposeInfo) dataInfo).getSkillId());
                            if (targetIcon != null && skillInfo != null) {
                                // Death and role reveal wait for the end of the exposure
                                // animation, and they happen only when both the seat and the skill
                                // info are found. Every seat still gets onWolfExpose below.
                                targetIcon.playSkillAnim(skillInfo.getSmallImageUrl(), new GamePlayerIconLayout.SkillAnimEndListener() {
                                    @Override
                                    public void onSkillAnimEnd() {
                                        updatePlayerDeadStatus(targetPlayerId1);
                                        updatePlayerRoleImage(targetPlayerId1, roleId);
                                    }

                                });
                            }
                            for (GamePlayerIconLayout playerIcon : mGameSetList) {
                                playerIcon.onWolfExpose();
                            }
                            // Self-exposure ends the police campaign, so the bottom button goes
                            // back to vote history or leave.
                            isPoliceRun = false;
                            updateVoteHistoryButtonStatus();
                            break;
                        case 420: // 白痴翻牌
                            updatePlayerRoleImage(((ReceiveGameIdiotInnocentInfo) dataInfo).getIdiotId(), ((ReceiveGameIdiotInnocentInfo) dataInfo).getRoleId());
                            break;
                        case 422: // 猎人开枪结果
                            long shotPlayerId = ((ReceiveGameHunterShootInfo) dataInfo).getDeadPlayerId();
                            GamePlayerIconLayout targetIcon2 = getTargetSetIcon(shotPlayerId);
                            GameSkillInfo skillInfo2 = GameResourceData.getTargetSkillInfo(((ReceiveGameHunterShootInfo) dataInfo).getSkillId());
                            if (targetIcon2 != null && skillInfo2 != null) {
                                // The shot player's death waits for the animation, while the
                                // hunter's role is revealed at once.
                                targetIcon2.playSkillAnim(skillInfo2.getSmallImageUrl(), new GamePlayerIconLayout.SkillAnimEndListener() {
                                    @Override
                                    public void onSkillAnimEnd() {
                                        updatePlayerDeadStatus(shotPlayerId);
                                    }
                                });
                            }
                            updatePlayerRoleImage(((ReceiveGameHunterShootInfo) dataInfo).getHunterId(), ((ReceiveGameHunterShootInfo) dataInfo).getRoleId());
                            break;
                        case 430: // 发言开始（广播给所有人）
                            updateSpeakStatus(
                                    true,
                                    ((ReceiveGameSpeakBeginInfo) dataInfo).getSpeakType(),
                                    ((ReceiveGameSpeakBeginInfo) dataInfo).getSpeakerId(),
                                    ((ReceiveGameSpeakBeginInfo) dataInfo).getNextSpeakerId(),
                                    ((ReceiveGameSpeakBeginInfo) dataInfo).getSpeakEndTime(),
                                    ((ReceiveGameSpeakBeginInfo) dataInfo).getStartSpeakEndTime());
                            // A campaign speech enables the quit button, but only for a confirmed
                            // candidate, as updateCapQuitButtonStatus checks.
                            if(((ReceiveGameSpeakBeginInfo) dataInfo).getSpeakType()==GameDataConfig.GAME_SPEAK_TYPE_CAP){
                                updateCapQuitButtonStatus(true);
                            }
                            break;
                        case 431: // 发言结束(广播给所有人)
                            // The speaker id is passed so an ending speech of the controller's own
                            // also drops its microphone; -1 as the next speaker shows no notice.
                            updateSpeakStatus(false, GameDataConfig.GAME_SPEAK_TYPE_NONE, ((ReceiveGameSpeakEndInfo) dataInfo).getTargetPlayerId(), -1, -1,0);
                            if (isPoliceRun) {
                                updateCapQuitButtonStatus(false);
                            }
                            break;
                        case 472: // 用户上警(广播给所有人)
                            isPoliceRun = true;
                            // Any candidacy marks the campaign as running, so the bottom button
                            // switches to its quit meaning.
                            updateCapCompetitionInfo(((ReceiveGamePoliceCompetitionInfo) dataInfo).getTargetPlayerId(), 1, false);
                            break;
                        case 482: // 警长投票结果（广播给所有人）
                            doShowVoteResult(((ReceiveGamePoliceVoteResultInfo) dataInfo).getVoteResultList());
                            break;
                        case 483: // 警长当选结果（广播给所有人）
                            updateCapSetInfo(((ReceiveGamePoliceResultInfo) dataInfo).getTargetPlayerId());
                            isPoliceRun = false;
                            LogUtils.d("yh_test","now the player voteHistoryAuth is  "+MatchData.getInstance().isVoteHistoryAuth()+ "  isPolice is"+ isPoliceRun);
                            updateVoteHistoryButtonStatus();
                            break;
                        case 477: // 用户退水(广播给所有人)
                            LogUtils.d("yh_test", "用户退水  " + ((ReceiveGamePoliceQuitInfo) dataInfo).getTargetPlayerId());
                            updateCapCompetitionInfo(((ReceiveGamePoliceQuitInfo) dataInfo).getTargetPlayerId(), 2, true);
                            break;
                        case 481: // 警徽移交（广播给所有人）
                            updateCapSetInfo(((ReceiveGamePoliceTransferInfo) dataInfo).getTargetPlayerId());
                            break;
                        case 490:
                        case 491:
                            // 490 and 491 share the handling; the message's flag alone chooses
                            // between joining and leaving the room's voice channel.
                            if(((ReceiveGameSpeakChannelInfo)dataInfo).isJoinChannel()) {
                                LogUtils.d("yh_test","尝试进入频道");
                                AgoraManager.getInstance().joinChannel(MatchData.getInstance().getRoomId(),this);
                            }else{
                                LogUtils.d("yh_test","尝试离开频道");
                                AgoraManager.getInstance().quitChannel();
                            }
                            break;
                        case 601: // 狼聊接收
                            updateChatTable(((ReceiveGameWolfChatInfo) dataInfo).getWolfChatContent(), ((ReceiveGameWolfChatInfo) dataInfo).getFromPlayerId());
                            break;
                        case 700:
                            LogUtils.d("yh_test","开始机器人发言");
                            // 机器人发言
                            doPlayRobotVoice(
                                    ((ReceiveGameRobotChatInfo) dataInfo).getSpeakerId(),
                                    ((ReceiveGameRobotChatInfo) dataInfo).getVoiceUrl());
                            break;
                        case 702:
                           LogUtils.d("yh_test","中断机器人发言");
                            doEndRobotVoice();
                            break;
                        case 800:
                            LogUtils.d("yh_test","收到示票卡通知");
                            // Vote records are only stored here; showVoteHistory reads them when
                            // it opens.
                            MatchData.getInstance().addVoteHistory(((ReceiveGameVoteHistoryInfo) dataInfo).getVoteRecord());
                            break;
                        case 801:
                            // The stored list is what updateNightStage draws; the new time
                            // restarts the night countdown when positive.
                            MatchData.getInstance().updateNightStageList(((ReceiveGameNightStageInfo)dataInfo).getStageList());
                            updateNightStage(((ReceiveGameNightStageInfo)dataInfo).getMotionEndTime());
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the game did not end through a result or a return to the room, the voice channel and
        // the observer registration are released here.
        if(isGameRunning) {
            AgoraManager.getInstance().quitChannel();
            GameSocketManager.getInstance().deleteObserver(this);
        }
        System.gc();
    }

    /**
     * Shows whole seconds left, truncated, so 9600 ms shows 9. onFinish leaves the last number on
     * screen.
     */
    private class NightStageCount extends CountDownTimer {

        private BaseTextView counterView;

        public NightStageCount(long millisInFuture, long countDownInterval, BaseTextView counterView) {
            super(millisInFuture, countDownInterval);
            this.counterView = counterView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The text is rebuilt from a resource format on each tick, at the interval given to
            // the constructor (1000 ms by the callers).
            counterView.setText(
                    getString(R.string.game_mid_night_stage_counter,
                            (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Shows the speaker's remaining seconds in the normal or the last-word format, chosen once at
     * construction.
     */
    private class SpeakCounter extends CountDownTimer {

        private BaseTextView counterView;
        private boolean isLastWord;

        public SpeakCounter(long millisInFuture, long countDownInterval, boolean isLastWord, BaseTextView counterView) {
            super(millisInFuture, countDownInterval);
            this.counterView = counterView;
            this.isLastWord = isLastWord;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counterView.setText(
                    getString(isLastWord ? R.string.game_mid_lastword_speak_count : R.string.game_mid_normal_speak_count,
                            (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // The time text is hidden when the countdown runs out; updateSpeakStatus shows it
            // again for the next speech.
            counterView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Counts down the time left to tap begin; the prompt is hidden by the start reply or the end
     * of the speech, not by this timer.
     */
    private class StartSpeakCount extends CountDownTimer {

        private BaseTextView counterView;

        public StartSpeakCount(long millisInFuture, long countDownInterval, BaseTextView counterView) {
            super(millisInFuture, countDownInterval);
            this.counterView = counterView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counterView.setText(
                    getString(R.string.game_mid_start_speak_counter,
                            (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Milliseconds before doShowVoteResult dismisses its dialog by itself.
     */
    private final int VOTE_RESULT_CLOSE_TIME = 4000;

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        LogUtils.d("yh_test", "进入频道成功");
        // Covers a speech that started before the join finished: isUptoVoice was set in
        // updateSpeakStatus, and the microphone is taken once the channel is ready.
        if (isUptoVoice) {
            LogUtils.d("yh_test", "进入频道后进行上麦");
            AgoraManager.getInstance().uptoVoice();
        }
    }
}
