/*
 * Runs the waiting room before a game: it shows the seated players, the room chat, the ready and
 * start controls, and several overlay panels that all sit under one cover view (share, transfer or
 * kick, player profile, report, password). Room state lives in the MatchData singleton. This
 * activity reads it in refreshUI and writes it only when socket notifications arrive. Actions go
 * out as packets through GameSocketManager, and the replies come back asynchronously to update(),
 * which is registered as an Observer in onResume and removed before every exit path. Most taps go
 * through one click listener that dispatches on view id, and view tags carry the player or user id
 * the action targets.
 */
package com.lornenix.games.werewolf.activity.game.join;

import WSerialization_Data.WSerializationData;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.friend.FriendInviteListAdapter;
import com.lornenix.games.werewolf.adapter.game.join.RoomAvatarAdapter;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.application.widget.NoScrollGridView;
import com.lornenix.games.werewolf.application.widget.game.GameRoomChatLayout;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.ServerConfig;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.info.game.GameDanInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameOperationResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerLeaveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerReadyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomKickOutInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomPlayerJoinInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomSettingChangeInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomTransferOwnerInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSyncRoomDataInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameInviteFriendInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinRoomInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameReadyInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomChangeSettingInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomDataSyncInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomKickoutInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomStartInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomTransferOwnerInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLeaveGameInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.games.werewolf.model.user.ReportData;
import com.lornenix.games.werewolf.model.user.UserInfoData;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.tools.platform.PlatformShareUtil;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.BaseShareInfo;
import com.lornenix.games.werewolf.tools.platform.base.IShareListener;
import com.lornenix.games.werewolf.tools.platform.base.SharePlatform;
import com.lornenix.games.werewolf.tools.platform.base.ShareType;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.application.base.OnBaseItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEditText;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseTextView;
import com.lornenix.ui.widget.textview.ShapeButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 等待房间
 */
public class GameRoomActivity extends BaseActivity implements Observer, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Root content view; onGlobalLayout samples its height on every layout pass to tell whether
     * the soft keyboard is open.
     */
    private View mContentView;

    private NoScrollGridView mAvatarGridView;
    /**
     * Holds the player list from MatchData and is handed the list again after every refresh. Its
     * avatar views carry the player id as their tag and the user id under tag_item_data, which the
     * click listener reads.
     */
    private RoomAvatarAdapter mAdapter;

    private ScrollView mChatScroll;
    private GameRoomChatLayout mChatLayout;
    private View mChatCoverView;       // 聊天点击事件封面(点击关闭键盘 和 头像列表)
    private View mInputView;           // 聊天输入布局
    private BaseTextView mSendView;    // 发送按钮
    private BaseEditText mEditChat;

    private ImageView mStartImageView;
    private BaseTextView mStartTextView;
    private View mStartView; // 开始游戏按钮
    private ImageView mCountImageView;
    private BaseTextView mCountView;    // 人数统计
    private View mSettingView; // 房间设置
    private View mInviteView;   // 邀请好友
    private View mAvatarIconVIew; //切换人数和头像的按钮
    private BaseTextView mPrepareTextView;
    private View mPrepareView;
    private BaseTextView mModeView;
    private BaseTextView mSettingTextView;  //设置模式名称

    private View mBottomLayout;   // 底部整个布局（聊天框下）
    private View mTopButtonLayout;  //房主角色，顶部按键整体

    private View mCoverView;       // 对话框/弹框背景色封面
    private View mShareView; // 分享的封面
    private View mShareQQView; // QQ分享按钮
    private View mShareFriendView; // 邀请好友按钮
    private View mShareWeixinView; // 分享的按钮
    private View mShareMomentsView; // 分享按钮
    private View mShareCloseView;    // 关闭按钮

    private View mTransferOwnerView;    // 房主转让二次确认
    private View mTransferConfirmView;  // 房主转让确认按钮
    private View mTransferShowDetailView;  //查看详情按钮
    private View mKickOutConfirmView;  // 踢人按钮
    private View mTransferCancelView;   // 房主转让取消按钮
    private View mTransferOwnerCloseView;   // 房主转让关闭按钮

    /**
     * 房间密码 begin
     */
    private View mPasswordSettingView;  //修改房间密码
    private BaseTextView mPasswordNoticeView;      //房间密码提示文案
    /**
     * Built again each time showPasswordSetDialog runs while the room has no password. The
     * setting-change and operation-result notifications in update dismiss it.
     */
    private Dialog mPasswordSetDialog;     //房间密码输入对话框
    private View mRoomPasswordView;

    /**
     * 房间密码 end
     */


    /**
     * 个人资料，全屏Framelayout
     */
    private View mPersonalTotalView;

    private View mPersonalCloseView;        //关闭按钮
    private View mPersonalContentView;      //中心内容View
    private View mPersonalInfoView;        //个人信息View
    private View mAddFriendButton;         //添加好友按钮
    /**
     * 顶部个人资料部分 begin
     */
    private BaseEmojiTextView mUserNicknameTv;    //用户昵称
    private BaseEmojiTextView mUserIntroTv;       //用户简介
    private ImageView mGameDanIv;         //用户段位Iv
    private BaseTextView mGameDanTv;         //用户段位标题Tv
    private BaseTextView mGameCountTv;       //游戏场次
    private BaseTextView mVictoryCountTv;    //胜利场次
    private BaseTextView mVictoryRateTv;     //胜率
    private BaseTextView mUserIdView;        //用户id（一级标题的副标题）
    private ImageView mUserAvatarIv;       //用户头像
    private BaseTextView mMoreView; // 个人信息更多按钮
    /**
     * 顶部个人资料部分 end
     */

    /**
     * 更多信息部分 begin
     */
    private View mMoreInfoContent;
    private View mMoreInfoRemoveFriendView;        //移除好友按钮按钮
    private View mMoreInfoCancelView;         //更多资料中取消按钮
    private View mMoreInfoReportView;        //个人更多部分的举报按钮
    /**
     * 更多信息部分 end
     */


    /**
     * 举报 Report begin
     */
    private View mReportContent;//整个举报部分；
    private View mReportCancelView;    //取消按钮
    private View mSubmitTv;            //提交按钮
    private ImageView mSpamIv;                 //广告
    private View mSpamLl;
    private ImageView mIllegalIv;                 //违法
    private View mIllegalLl;
    private ImageView mSexyIv;                 //色情
    private View mSexyLl;
    private ImageView mAbuseIv;                //谩骂
    private View mAbuseLl;
    private ImageView mHangUpIv;               //挂机
    private View mHangUpLl;

    /**
     * 举报 end
     */


    private ScaleAnimation mPrepareAnim;      //准备按钮动画

    private UserInfoData mUserInfoData;

    /**
     * Sentinel kept in mTransferUserPlayerId when no player is targeted. closeCoverView sets it,
     * and so does refreshUI when this player has just become owner.
     */
    private final int TRANSFER_UNKNOW = -1;
    /**
     * Filled by onAvatarClick and read by the kick and transfer packets, so those buttons always
     * act on the avatar the owner opened last.
     */
    private long mTransferUserPlayerId;       // 被操作（转让/踢出）的玩家的playerId
    /**
     * Kept next to the player id so the show-detail button can load that player's profile card.
     */
    private long mTransferUserUserId;       // 被操作（转让/踢出）的玩家的userId

    /**
     * Recomputed from MatchData in every refreshUI. It chooses between the owner layout (start and
     * settings) and the member layout (ready button).
     */
    private boolean isOwner;       // 是否是房主
    /**
     * Local player's ready state as last read from MatchData in refreshUI.
     */
    private boolean isReady;       // 面板准备状态
    /**
     * Set while a kick or transfer request is waiting for the server. While it is set, a second
     * request is blocked and the owner's avatar taps are ignored. The kick, transfer and
     * operation-result notifications clear it.
     */
    private boolean isOwnerOperations;       //房主操作权限

    /**
     * 通过内容高度变化判断软键盘是否弹出
     */
    private int mPreHeight;// 上一次高度
    /**
     * Content height at its first non-zero layout, taken as the height with the keyboard closed;
     * every later height is compared with it.
     */
    private int mOriginHeight;// 原始高度
    /**
     * True after a height change that left the content below its original height.
     */
    private boolean isShowKeyboard;// 是否显示键盘

    /**
     * 邀请好友对话框
     */
    private FriendInviteListAdapter mFriendInviteListAdapter;
    /**
     * Loads the friend list; its success callback builds and shows the invite dialog.
     */
    private FriendListData mFriendListData;
    private ListView mFriendInviteListView;
    private View mFriendInviteCancel;
    private ShapeButton mFriendInviteConfirm;
    /**
     * Created on the first successful friend list load and reused after that; its content layout
     * is installed again each time it is shown.
     */
    private AlertDialog mInviteDialog;

    /**
     * The four digit boxes of the password dialog, refilled every time the dialog is created so
     * they always belong to the current dialog.
     */
    private List<BaseTextView> mRoomPasswordList;
    private PlatformShareUtil mPlatformShareUtil;

    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions mDanOptions;

    /**
     * 举报相关
     */
    private ReportData mReportData;
    /**
     * Reused buffer of report reason codes, cleared at the start of every onSubmit.
     */
    private final ArrayList<Integer> mReason = new ArrayList<Integer>();

    // 离开房间后是否需要加入另一个房间（接受邀请时）
    private boolean mNeedRejoinAnotherRoom = false;
    // 接受邀请后要加入的房间Id
    private int mAnotherRoomId = -1;

    /**
     * Guards onSettingClick so repeated taps open the settings screen only once; onResume clears
     * it when this screen comes back to the front.
     */
    private boolean isEnterSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_room);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no socket notification reaches this activity
        // after it is destroyed. The minimize, kick, timeout and leave paths unregister earlier as
        // well.
        GameSocketManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the match manager shows its dialogs on, and closes, the screen in front
        GameSearchManager.getInstance().init(this);
        // Cleared here so the settings screen can be opened again after the user returns from it.
        isEnterSetting = false;
        //进入房间，重置不需要重连游戏的状态；
        MatchData.getInstance().setGameNeedReconnect(false);
        // Registration happens on every resume. The sync request at the end of this method is
        // answered through update, so the observer must be in place first.
        GameSocketManager.getInstance().addObserver(this);
        // After a finished game, the result summary is added to the chat instead of refreshing
        // here. The layout is still redrawn when the sync reply (code 104) arrives.
        if (MatchData.getInstance().isRoomGameResult()) {
            //添加结束语
            mChatLayout.addResultNotify(MatchData.getInstance().getGameResultPlayerDataList(),
                    MatchData.getInstance().getGameDuration(), MatchData.getInstance().getGameWinTeamId());
            //滚动到底部
            mChatLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 100);
        } else {
            refreshUI();
        }
        //发送同步信息请求
        GameSocketManager.getInstance().doSendPacket(
                new SendGameRoomDataSyncInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
    }

    @Override
    protected boolean initValue() {
        // Data helpers created once for the activity. The listeners wired in initEvent and the
        // click handlers use them.
        mAdapter = new RoomAvatarAdapter(this);
        mUserInfoData = new UserInfoData(this);
        mFriendListData = new FriendListData(this);
        mReportData = new ReportData(this);

        // Avatars are drawn as circles with a round placeholder, while dan badges keep a square
        // placeholder. Both option sets are reused for every profile shown.
        mAvatarOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).displayer(new CircleBitmapDisplayer()).build();
        mDanOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();
        mPlatformShareUtil = new PlatformShareUtil(this);

        mRoomPasswordList = new ArrayList<>();
        mFriendInviteListAdapter = new FriendInviteListAdapter(this);

        // A successful report closes the whole cover overlay, which also clears any transfer
        // target. A failure only shows a warning and leaves the report panel open so the user can
        // try again.
        mReportData.setReportListener(new IBaseNotReturnListener() {
            @Override
            public void onSuccess() {
                showHintToast(R.string.personal_info_act_label_success);
                closeCoverView();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showWarnToast(R.string.personal_info_act_label_failure);
            }
        });

        return super.initValue();
    }


    @Override
    protected void initView() {
        super.initView();

        // The activity's content frame. onGlobalLayout watches its height to detect the keyboard.
        mContentView = findViewById(android.R.id.content);
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mAvatarGridView = (NoScrollGridView) findViewById(R.id.nsgv_game_room_avatarview);
        mBottomLayout = findViewById(R.id.fl_game_avatarview);
        mInviteView = findViewById(R.id.iv_game_room_invite);
        mTopButtonLayout = findViewById(R.id.ll_game_room_top_button);
        mSettingView = findViewById(R.id.ll_game_room_setting);
        mSettingTextView = (BaseTextView) findViewById(R.id.btv_game_room_setting_mode_name);
        mStartView = findViewById(R.id.ll_game_room_start);
        mStartTextView = (BaseTextView) findViewById(R.id.btv_game_room_start);
        mStartImageView = (ImageView) findViewById(R.id.iv_gamm_room_start);
        mCountView = (BaseTextView) findViewById(R.id.btv_game_room_usercount);
        mCountImageView = (ImageView) findViewById(R.id.iv_game_room_players_count);
        mAvatarIconVIew = findViewById(R.id.rl_game_room_players_count);
        mChatLayout = (GameRoomChatLayout) findViewById(R.id.grcl_game_room_chat);
        mChatScroll = (ScrollView) findViewById(R.id.sv_game_room_chat);
        mChatCoverView = findViewById(R.id.v_game_room_chat_cover_view);
        mInputView = findViewById(R.id.rl_game_room_input);
        mSendView = (BaseTextView) findViewById(R.id.btv_game_room_chat_send);
        mEditChat = (BaseEditText) findViewById(R.id.bet_game_room_chat);
        mCoverView = findViewById(R.id.fl_game_room_cover_view);
        mShareView = findViewById(R.id.rl_game_room_share);
        mShareQQView = findViewById(R.id.ll_game_room_share_qq);
        mShareFriendView = findViewById(R.id.ll_game_room_share_friend);
        mShareWeixinView = findViewById(R.id.ll_game_room_share_wexin);
        mShareMomentsView = findViewById(R.id.ll_game_room_share_moments);
        mTransferOwnerView = findViewById(R.id.rl_game_room_tansferowner);
        mTransferConfirmView = findViewById(R.id.btv_game_room_transferowner_confirm);
        mTransferShowDetailView = findViewById(R.id.btv_game_room_transferowner_showdetail);
        mKickOutConfirmView = findViewById(R.id.btv_game_room_transferowner_kickout);
        mTransferCancelView = findViewById(R.id.btv_game_room_transferowner_cancel);

        //修改密码相关
        mPasswordSettingView = findViewById(R.id.rl_game_room_password);
        mPasswordNoticeView = (BaseTextView) findViewById(R.id.btv_game_room_password_notice);
        // Bound here from the activity layout. showPasswordSetDialog later rebinds this field to
        // the view with the same id inside the dialog.
        mRoomPasswordView = findViewById(R.id.ll_game_join_room_password_num);


        //个人资料相关
        mPersonalTotalView = findViewById(R.id.include_user_total_info);
        mPersonalContentView = findViewById(R.id.rl_personalinfo_content);
        mPersonalInfoView = findViewById(R.id.include_user_info);

        mUserNicknameTv = (BaseEmojiTextView) findViewById(R.id.tv_user_nickname);
        mUserIntroTv = (BaseEmojiTextView) findViewById(R.id.tv_user_intro);
        //段位
        mGameDanIv = (ImageView) findViewById(R.id.iv_game_dan);
        mGameDanTv = (BaseTextView) findViewById(R.id.tv_game_dan);
        mGameCountTv = (BaseTextView) findViewById(R.id.tv_game_count);
        mVictoryCountTv = (BaseTextView) findViewById(R.id.tv_victory_count);
        mVictoryRateTv = (BaseTextView) findViewById(R.id.tv_victory_rate);
        mUserAvatarIv = (ImageView) findViewById(R.id.iv_avatar);

        mUserIdView = (BaseTextView) findViewById(R.id.btv_personalinfo_userId);
        mMoreView = (BaseTextView) findViewById(R.id.btv_personalinfo_more);
        mAddFriendButton = findViewById(R.id.csb_personinfo_addfriend);
        //更多资料相关
        mMoreInfoContent = findViewById(R.id.ll_personalinfo_more);
        mMoreInfoRemoveFriendView = findViewById(R.id.ll_personalinfo_remove_friend);
        mMoreInfoCancelView = findViewById(R.id.btv_personalinfo_more_cancel);
        mMoreInfoReportView = findViewById(R.id.ll_personalinfo_more_report);

        //举报相关
        mReportContent = findViewById(R.id.include_report_user);

        mReportCancelView = findViewById(R.id.fl_close_report);
        mSpamIv = (ImageView) findViewById(R.id.iv_spam);
        mSpamLl = findViewById(R.id.ll_spam);
        mIllegalIv = (ImageView) findViewById(R.id.iv_illegal);
        mIllegalLl = findViewById(R.id.ll_illegal);
        mSexyIv = (ImageView) findViewById(R.id.iv_sexy);
        mSexyLl = findViewById(R.id.ll_sexy);
        mAbuseIv = (ImageView) findViewById(R.id.iv_abuse);
        mAbuseLl = findViewById(R.id.ll_abuse);
        mHangUpIv = (ImageView) findViewById(R.id.iv_hangup);
        mHangUpLl = findViewById(R.id.ll_hangup);
        mSubmitTv = findViewById(R.id.tv_submit);
        mShareCloseView = findViewById(R.id.v_close_area_share);
        mPersonalCloseView = findViewById(R.id.v_close_area);

        mTransferOwnerCloseView = findViewById(R.id.v_close_area_transferowner);

        mPrepareView = findViewById(R.id.ll_game_room_ready);
        mPrepareTextView = (BaseTextView) findViewById(R.id.btv_game_room_ready);

        mModeView = (BaseTextView) findViewById(R.id.btv_game_room_subtitle);

        //动画
        mPrepareAnim = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mPrepareAnim.setDuration(500);
        mPrepareAnim.setRepeatCount(-1);
        mPrepareAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mPrepareAnim.setRepeatMode(Animation.REVERSE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The back arrow takes the same confirm-and-leave path as the hardware back key.
        mTitleBar.setLeftIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.setRightText(R.string.game_waitroom_minimize);
        mTitleBar.setRightTextColor(getResources().getColor(R.color.white));
        // Minimize leaves the screen without a leave packet. It marks the room as minimized and
        // needing reconnect, stops observing, and finishes, so the quit dialog of onBackPressed
        // never appears.
        mTitleBar.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchData.getInstance().setRoomMinimize(true);
                MatchData.getInstance().setGameNeedReconnect(true);
                GameSocketManager.getInstance().deleteObserver(GameRoomActivity.this);
                finish();
            }
        });

        // The adapter starts with the current player list from MatchData; refreshUI passes it the
        // list again after each update.
        mAdapter.setDataSet(MatchData.getInstance().getPlayerList());
        mAdapter.setClickListener(mClickListener);

        mAvatarGridView.setAdapter(mAdapter);

        mSendView.setOnClickListener(mClickListener);
        mInviteView.setOnClickListener(mClickListener);
        mSettingView.setOnClickListener(mClickListener);
        mShareCloseView.setOnClickListener(mClickListener);
        mPersonalCloseView.setOnClickListener(mClickListener);
        mTransferOwnerCloseView.setOnClickListener(mClickListener);

        mChatLayout.setClickListener(mClickListener);

        mTransferCancelView.setOnClickListener(mClickListener);
        mTransferConfirmView.setOnClickListener(mClickListener);
        mTransferShowDetailView.setOnClickListener(mClickListener);
        mKickOutConfirmView.setOnClickListener(mClickListener);
        // Layout callbacks on the chat scroll view's tree drive keyboard detection in
        // onGlobalLayout.
        mChatScroll.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mShareQQView.setOnClickListener(mClickListener);
        mShareFriendView.setOnClickListener(mClickListener);
        mShareWeixinView.setOnClickListener(mClickListener);
        mShareMomentsView.setOnClickListener(mClickListener);
        mStartView.setOnClickListener(mClickListener);


        mChatCoverView.setOnClickListener(mClickListener);
        mAvatarIconVIew.setOnClickListener(mClickListener);
        mPrepareView.setOnClickListener(mClickListener);
        mPasswordSettingView.setOnClickListener(mClickListener);
        mMoreView.setOnClickListener(mClickListener);
        mAddFriendButton.setOnClickListener(mClickListener);
        mMoreInfoRemoveFriendView.setOnClickListener(mClickListener);
        mMoreInfoCancelView.setOnClickListener(mClickListener);
        mMoreInfoReportView.setOnClickListener(mClickListener);

        mReportCancelView.setOnClickListener(mClickListener);
        mMoreInfoContent.setOnClickListener(mClickListener);
        mSpamLl.setOnClickListener(mClickListener);
        mIllegalLl.setOnClickListener(mClickListener);
        mSexyLl.setOnClickListener(mClickListener);
        mHangUpLl.setOnClickListener(mClickListener);
        mAbuseLl.setOnClickListener(mClickListener);
        mSubmitTv.setOnClickListener(mClickListener);

        // The keyboard's send action posts the message. Returning false leaves the event
        // unconsumed, so the framework still applies its default handling.
        mEditChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    doSendMsg();
                }
                return false;
            }
        });


        // Share results only produce toasts; the room itself does not change.
        mPlatformShareUtil.shareListener(new IShareListener() {
            @Override
            public void onShareError(SharePlatform sharePlatform, ActionType actionType, String errMsg) {
                showWarnToast(R.string.error_network_busy);
            }

            @Override
            public void onShareSuccess(SharePlatform sharePlatform) {
                showHintToast(R.string.homepage_act_toast_share_success);
            }

            @Override
            public void onShareCancel(SharePlatform sharePlatform, ActionType actionType) {
                showHintToast(R.string.homepage_act_toast_share_cancel);
            }
        });

        // The friend button on the share panel starts a friend list request, and its result
        // arrives here. The invite dialog is shown and its content rebuilt on every success.
        mFriendListData.setGetFriendListListener(new FriendListData.IGetFriendListListener() {
            @Override
            public void onSuccess(ArrayList<FriendInfo> userInfoList) {
                if (mInviteDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameRoomActivity.this);
                    mInviteDialog = builder.create();
                }

                // show() runs before setContentView, and the views are looked up only after the
                // custom layout is installed.
                mInviteDialog.show();
                mInviteDialog.setCanceledOnTouchOutside(true);
                mInviteDialog.setContentView(R.layout.dialog_invite_friend);
                mFriendInviteListView = (ListView) mInviteDialog.findViewById(R.id.lv_friend_invite);
                mFriendInviteListView.requestFocus();
                mFriendInviteConfirm = (ShapeButton) mInviteDialog.findViewById(R.id.sb_friend_invite);
                mFriendInviteConfirm.setOnClickListener(mClickListener);
                // The confirm button starts disabled and grey. The adapter receives it together
                // with the invite limit.
                mFriendInviteConfirm.setEnabled(false);
                mFriendInviteConfirm.setSolidColor(getResources().getColor(R.color.lightgray));
                mFriendInviteCancel = mInviteDialog.findViewById(R.id.iv_friend_invite_cancel);
                mFriendInviteCancel.setOnClickListener(mClickListener);

                // Rows come from the online, idle friends known to the chat manager, with the
                // fetched list as content data, and any earlier selection is cleared.
                mFriendInviteListAdapter.setDataSet(GameFriendChatManager.getInstance().getOnlineIdleFriendStatus());
                mFriendInviteListAdapter.setContentDataSet(userInfoList);
                // The invite cap is the number of free seats, max players minus players in the
                // room; for example, 12 - 7 gives 5.
                mFriendInviteListAdapter.setMaxInviteNum((MatchData.getInstance().getMaxPlayerNum() - MatchData.getInstance().getRoomPlayerNum()), mFriendInviteConfirm);
                mFriendInviteListAdapter.clearSelectedList();
                mFriendInviteListView.setAdapter(mFriendInviteListAdapter);
                mFriendInviteListView.setOnItemClickListener(new OnBaseItemClickListener() {
                    @Override
                    public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Selection is toggled by the friend's user id, not by row position.
                        mFriendInviteListAdapter.updateSelectedStatus(((FriendInfo) mFriendInviteListAdapter.getItem(position)).getUserId());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Ownership and readiness are read from MatchData again on each call, so this method can
        // run after any notification.
        boolean tempIsOwner = MatchData.getInstance().isRoomOwner(MatchData.getInstance().getControllerPlayerId());
        // When the local player has just become owner, any old kick or transfer target is dropped,
        // so the next action needs a fresh avatar tap.
        if (!isOwner && tempIsOwner) {
            mTransferUserPlayerId = TRANSFER_UNKNOW;
        }
        isOwner = tempIsOwner;
        isReady = GameDataConfig.GameState.isReady(MatchData.getInstance().getControllerData().getGameState());

        mTitleBar.setTitleText(getString(R.string.game_waitroom_title, MatchData.getInstance().getRoomId()));
        // The counter shows ready players over max players, for example 6/9. It switches to the
        // green background only when the two numbers are equal.
        mCountView.setText(getString(R.string.game_waitroom_usernum, MatchData.getInstance().getRoomReadyNum(), MatchData.getInstance().getMaxPlayerNum()));
        if (MatchData.getInstance().getRoomReadyNum() == MatchData.getInstance().getMaxPlayerNum()) {
            mCountView.setBackgroundResource(R.drawable.angle_five_green_soild_drawable);
        } else {
            mCountView.setBackgroundResource(R.drawable.angle_fivedp_theme_soild_drawable);
        }
        mAdapter.setDataSet(MatchData.getInstance().getPlayerList());

        if (isOwner) {
            mTopButtonLayout.setVisibility(View.VISIBLE);
            // The owner never readies, so the ready button is hidden and its pulse stopped.
            mPrepareView.clearAnimation();
            mPrepareView.setVisibility(View.GONE);
            mStartTextView.setText(R.string.game_waitroom_start);
            mModeView.setVisibility(View.GONE);

            mStartView.setVisibility(View.VISIBLE);
            mStartTextView.setVisibility(View.VISIBLE);
            mStartImageView.setVisibility(View.VISIBLE);
            // Start looks enabled only when the ready count reaches the room's max members; for
            // example, 8 of 9 ready stays grey. onStartClick repeats the same test before sending.
            if (MatchData.getInstance().getRoomReadyNum() < MatchData.getInstance().getRoomData().getMaxMembers()) {
                mStartTextView.setTextColor(getResources().getColor(R.color.lightgray));
                mStartImageView.setImageResource(R.mipmap.room_game_disabled);
            } else {
                mStartTextView.setTextColor(getResources().getColor(R.color.theme));
                mStartImageView.setImageResource(R.mipmap.room_game_start);
            }

            mSettingView.setVisibility(View.VISIBLE);
            // With no password the hint shows the "none" text in grey; otherwise the current
            // password is put into the text in a darker colour.
            if (TextUtils.isEmpty(MatchData.getInstance().getRoomPassword())) {
                mPasswordNoticeView.setText(R.string.game_waitroom_password_setting_none);
                mPasswordNoticeView.setTextColor(getResources().getColor(R.color.lightgray));
            } else {
                mPasswordNoticeView.setText(getResources().getString(R.string.game_waitroom_password_setting_done, MatchData.getInstance().getRoomPassword()));
                mPasswordNoticeView.setTextColor(getResources().getColor(R.color.b2));
            }

            mSettingTextView.setText(MatchData.getInstance().getCurrentModeName());

        } else {
            mTopButtonLayout.setVisibility(View.GONE);
            mStartTextView.setVisibility(View.GONE);
            mPrepareView.setVisibility(View.VISIBLE);
            // A ready member gets a plain, small label and no animation. A member who is not ready
            // gets a bold, larger label, and the pulse keeps running until the ready state
            // changes.
            if (isReady) {
                mPrepareTextView.setText(R.string.game_waitroom_already);
                mPrepareTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mPrepareTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_small));
                mPrepareTextView.setTextColor(getResources().getColor(R.color.done));
                mModeView.setTextColor(getResources().getColor(R.color.done));
                mPrepareView.clearAnimation();
            } else {
                mPrepareTextView.setText(R.string.game_waitroom_ready);
                mPrepareTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mPrepareTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_normal));
                mPrepareTextView.setTextColor(getResources().getColor(R.color.y2));
                mModeView.setTextColor(getResources().getColor(R.color.y2));
                mPrepareView.startAnimation(mPrepareAnim);
            }
            mModeView.setText(MatchData.getInstance().getCurrentModeName());
            mModeView.setVisibility(View.VISIBLE);

            mSettingView.setVisibility(View.GONE);
        }
    }

    private void onSettingClick() {
        // Only the first tap after a resume starts the settings activity.
        if (!isEnterSetting) {
            isEnterSetting = true;
            Intent settingIntent = new Intent();
            settingIntent.setClass(GameRoomActivity.this, GameRoomSettingActivity.class);
            startActivity(settingIntent);
        }
    }

    private void scrollToBottom() {
        // FOCUS_DOWN scrolls to the end of the chat. Callers post it with a 100 ms delay so that
        // rows just added are measured before the scroll.
        mChatScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }


    private void doFoldKeyBord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token to hide the keyboard for the window. The chat
            // cover is hidden only when the input manager was available.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
            mChatCoverView.setVisibility(View.GONE);
        }
    }

    private void doSendMsg() {
        // Empty input is ignored. The text is not drawn here; chat rows are added only when the
        // chat notification (code 600) reaches update.
        if (mEditChat != null && !TextUtils.isEmpty(mEditChat.getText())) {
            GameSocketManager.getInstance().doSendPacket(new SendGameChatInfo(MatchData.getInstance().getControllerPlayerId(),
                    MatchData.getInstance().getControllerRoomId(), mEditChat.getText().toString(), false));
            mEditChat.setText("");
        }
    }

    /**
     * 开始游戏
     */
    private void onStartClick() {
        // Members cannot start. For the owner, too few ready players only shows a hint; otherwise
        // the start packet goes out, and a charge problem comes back as an operation result.
        if (isOwner) {
            if (MatchData.getInstance().getRoomReadyNum() < MatchData.getInstance().getRoomData().getMaxMembers()) {
                PromptToast.make(this, PromptToast.ToastType.HINT, R.string.game_waitroom_start_not_enough_players).show();
            } else {
                GameSocketManager.getInstance().doSendPacket(new SendGameRoomStartInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
            }
        }
    }

    /**
     * 准备 / 取消准备
     */
    private void doPrepareChange() {
        if (!isOwner) {
            // Sends the opposite of the current ready flag. The screen changes only when the ready
            // notification (code 112) updates MatchData and refreshUI runs.
            GameSocketManager.getInstance().doSendPacket(
                    new SendGameReadyInfo(MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId(), !isReady));
        }
    }


    /**
     * 邀请
     */
    private void onInviteClick() {
        // Folds the keyboard first, then shows the share panel as the only panel on the cover by
        // hiding the profile and transfer panels.
        doFoldKeyBord();
        mCoverView.setVisibility(View.VISIBLE);
        mShareView.setVisibility(View.VISIBLE);
        mPersonalTotalView.setVisibility(View.GONE);
        mTransferOwnerView.setVisibility(View.GONE);
    }

    /**
     * 分享到微信好友或朋友圈
     */
    private void shareToWeixin(boolean isToFriend) {
        // The cover is closed before sharing, which also clears any transfer target. The title
        // carries the room id and the link is the server home page.
        closeCoverView();

        BaseShareInfo shareInfo = new BaseShareInfo();
        shareInfo.setTitle(getString(R.string.game_waitroom_shareinfo_title, MatchData.getInstance().getRoomId()));
        shareInfo.setContent(getString(R.string.game_waitroom_shareinfo_content));
        shareInfo.setWebUrl(ServerConfig.serverHomePage);

        // isToFriend selects the friend platform; false selects the circle platform.
        mPlatformShareUtil.share(isToFriend ? SharePlatform.WeChatFriend : SharePlatform.WeChatCircle,
                shareInfo, ShareType.WebPage);
    }

    /**
     * 点击头像
     */
    private void onAvatarClick(long targetPlayerId, long targetUserId) {
        // Owner taps are ignored while a kick or transfer is pending. Otherwise, tapping another
        // player opens the transfer and kick panel and records both ids, and tapping oneself opens
        // one's own profile. Members always get the profile card.
        if (isOwner && !isOwnerOperations) {
            if (!MatchData.getInstance().isController(targetPlayerId)) {
                mCoverView.setVisibility(View.VISIBLE);
                mTransferOwnerView.setVisibility(View.VISIBLE);
                mPersonalTotalView.setVisibility(View.GONE);
                mShareView.setVisibility(View.GONE);
                mTransferUserPlayerId = targetPlayerId;
                mTransferUserUserId = targetUserId;
            } else {
                //房主展示自己的信息
                onPersonalAvatarClick(String.valueOf(targetUserId));
            }
        } else if (!isOwner) {
            onPersonalAvatarClick(String.valueOf(targetUserId));
        }
    }


    /**
     * With forceClose, the avatar list and chat cover are hidden and the input's bottom margin is
     * removed. Without it, the call toggles between the avatar list and the keyboard.
     */
    private void showAvatarLayout(boolean forceClose) {
        if (forceClose) {
            ///<强制收起头像列表
            mChatCoverView.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);

            mCountImageView.setImageResource(R.mipmap.room_list);
            mCountView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInputView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mInputView.setLayoutParams(params);
        } else {
            ///<点击切换按钮时调用
            if (mBottomLayout.getVisibility() == View.GONE) {
                doFoldKeyBord();
                //显示头像列表时，调整输入框底部边距
                mChatCoverView.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);

                mCountImageView.setImageResource(R.mipmap.room_keyboard);
                mCountView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInputView.getLayoutParams();
                // A 256 dp bottom margin lifts the input bar above the avatar list.
                params.setMargins(0, 0, 0, DipPxConversion.dip2px(this, 256));
                mInputView.setLayoutParams(params);
                mChatLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 100);
            } else {
                mCountImageView.setImageResource(R.mipmap.room_list);
                mCountView.setVisibility(View.VISIBLE);
                // 设置可以获得焦点
                mEditChat.requestFocus();
                // 调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) mEditChat.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                inputManager.showSoftInput(mEditChat, 1);
            }
        }
    }


    /**
     * 踢人
     */
    private void doKickoutUser() {
        // Only one owner operation may be outstanding. The loading dialog opened here stays until
        // a kick, transfer or operation-result notification closes it through
        // WarningDialog.closeDialog and clears the flag.
        if (!isOwnerOperations) {
            isOwnerOperations = true;
            GameSocketManager.getInstance().doSendPacket(new SendGameRoomKickoutInfo(MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId(),
                    mTransferUserPlayerId));

            new WarningDialog.Builder(GameRoomActivity.this).setStyleEnum(WarningDialog.warningStyleEnum.loading)
                    .setCancelableOnTouchOutside(false).setCancelable(false).build().show();
        }
    }

    /**
     * 转让
     */
    private void doTransferOwner() {
        // Same guard and loading dialog as doKickoutUser. The reply is the transfer notification
        // (code 153), which moves ownership in MatchData.
        if (!isOwnerOperations) {
            isOwnerOperations = true;
            GameSocketManager.getInstance().doSendPacket(new SendGameRoomTransferOwnerInfo(MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId(),
                    mTransferUserPlayerId));

            new WarningDialog.Builder(GameRoomActivity.this).setStyleEnum(WarningDialog.warningStyleEnum.loading)
                    .setCancelableOnTouchOutside(false).setCancelable(false).build().show();

        }
    }


    private void onPersonalAvatarClick(String targetUserId) {
        // The profile card is fetched from the server on every tap; a failure shows nothing.
        mUserInfoData.getUserCardInfo(targetUserId, new IBaseObjectListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                showPersonalInfo(userInfo);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }


    /**
     * Swaps the profile panels for the more-options panel. The remove-friend and report rows
     * already carry the user id that showPersonalInfo stored.
     */
    private void onMoreInfoClick(int userId) {
        mPersonalContentView.setVisibility(View.GONE);
        mPersonalInfoView.setVisibility(View.GONE);
        mReportContent.setVisibility(View.GONE);
        mMoreInfoContent.setVisibility(View.VISIBLE);
    }

    /**
     * Goes back from the more-options or report panel to the profile panels.
     */
    private void onMoreCancelClick() {
        mReportContent.setVisibility(View.GONE);
        mMoreInfoContent.setVisibility(View.GONE);
        mPersonalInfoView.setVisibility(View.VISIBLE);
        mPersonalContentView.setVisibility(View.VISIBLE);
    }

    private void onAddFriendClick(int userId) {
        // Sends a friend request with no listener, so the profile stays open and no result is
        // shown.
        mFriendListData.addFriend(userId, null);
    }

    private void onRemoveFriendClick(int userId) {
        // On success only the cover is hidden. The profile panels under it keep their state until
        // the next time they are shown.
        mFriendListData.removeFriend(userId, new FriendListData.INoResponseListener() {
            @Override
            public void onSuccess() {
                mCoverView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

    }

    /**
     * Unlike onMoreCancelClick, this also shows the outer profile frame again.
     */
    private void onCancelReportClick() {
        mMoreInfoContent.setVisibility(View.GONE);
        mReportContent.setVisibility(View.GONE);
        mPersonalTotalView.setVisibility(View.VISIBLE);
        mPersonalContentView.setVisibility(View.VISIBLE);
        mPersonalInfoView.setVisibility(View.VISIBLE);
    }

    //举报
    private void onReportClick(int userId) {
        // Opens the report panel inside the profile frame and stores the target id on the submit
        // button. All five reasons are cleared, so submit starts disabled.
        mMoreInfoContent.setVisibility(View.GONE);
        mPersonalInfoView.setVisibility(View.GONE);
        mPersonalTotalView.setVisibility(View.VISIBLE);
        mPersonalContentView.setVisibility(View.VISIBLE);
        mReportContent.setVisibility(View.VISIBLE);
        mSubmitTv.setTag(userId);
        mSexyIv.setSelected(false);
        mAbuseIv.setSelected(false);
        mHangUpIv.setSelected(false);
        mIllegalIv.setSelected(false);
        mSpamIv.setSelected(false);
        setSubmitStatus();
    }

    /**
     * 显示个人资料
     */
    private void showPersonalInfo(UserInfo info) {
        // A null card is ignored. Otherwise the profile becomes the only visible panel on the
        // cover before it is filled in.
        if (info != null) {
            mCoverView.setVisibility(View.VISIBLE);
            mPersonalTotalView.setVisibility(View.VISIBLE);
            mPersonalContentView.setVisibility(View.VISIBLE);
            mPersonalInfoView.setVisibility(View.VISIBLE);
            mShareView.setVisibility(View.GONE);
            mTransferOwnerView.setVisibility(View.GONE);
            mReportContent.setVisibility(View.GONE);
            mMoreInfoContent.setVisibility(View.GONE);


            ///<个人操作
            if (UserBaseInfo.getUserId() == info.getUserId()) {
                mMoreView.setVisibility(View.GONE);
            } else {
                mMoreView.setVisibility(View.VISIBLE);
                mMoreView.setTag(info.getUserId());
            }

            mAddFriendButton.setVisibility(View.GONE);
            // Add friend appears only for other users who are not friends yet, and remove friend
            // only for friends. Each visible button carries the user id as its tag, which the
            // click listener reads back with an Integer cast.
            if (UserBaseInfo.getUserId() != info.getUserId() && !GameFriendChatManager.getInstance().isFriend(info.getUserId())) {
                mAddFriendButton.setVisibility(View.VISIBLE);
                mAddFriendButton.setTag(info.getUserId());
            }

            mMoreInfoRemoveFriendView.setVisibility(View.GONE);
            if (GameFriendChatManager.getInstance().isFriend(info.getUserId())) {
                mMoreInfoRemoveFriendView.setVisibility(View.VISIBLE);
                mMoreInfoRemoveFriendView.setTag(info.getUserId());
            }
            //举报
            mMoreInfoReportView.setTag(info.getUserId());

            mUserNicknameTv.setText(info.getNickname());
            mUserIntroTv.setText(info.getIntro());
            mUserIdView.setText(getString(R.string.personal_info_user_id, info.getUserId()));

            // Loads the original-size avatar with the circular display options.
            ImageLoader.getInstance().displayImage(info.getAvatarInfo().getOriginal(), mUserAvatarIv, mAvatarOptions);

            int total = info.getGameTimes();
            int wins = info.getGameWonTimes();
            mGameCountTv.setText(getString(R.string.personal_info_act_label_game_count, total));
            mVictoryCountTv.setText(getString(R.string.personal_info_act_label_game_wins, wins));
            double rate;
            // The rate is a percentage, guarded against zero games. 0 and exactly 100 print as
            // whole numbers, and any other value is cut to one decimal; for example, 7 wins in 9
            // games gives 77.77… and shows 77.7.
            if (total == 0) {
                rate = 0;
            } else {
                rate = wins * 100f / total;
            }

            if (rate == 0) {
                mVictoryRateTv.setText(getString(R.string.personal_info_act_label_wins_rate, "0", "%"));
            } else if (rate == 100) {
                mVictoryRateTv.setText(getString(R.string.personal_info_act_label_wins_rate, "100", "%"));
            } else {
                mVictoryRateTv.setText(getString(R.string.personal_info_act_label_wins_rate, BigDecimal.valueOf(rate).setScale(1, BigDecimal.ROUND_DOWN).toString(), "%"));
            }


            // With no dan info the dan section is left as it was. A player currently in a match
            // shows the in-match text instead of a dan name.
            GameDanInfo danInfo = info.getDanInfo();
            if (danInfo != null) {
                if (info.isInMatch()) {
                    mGameDanTv.setText(R.string.dan_name_in_match);
                } else {
                    if (!TextUtils.isEmpty(danInfo.getName())) {
                        mGameDanTv.setText(getString(R.string.personal_info_act_label_dan_name, danInfo.getName()));
                    } else {
                        mGameDanTv.setText(R.string.dan_name_empty);
                    }
                }
                ImageLoader.getInstance().displayImage(danInfo.getImage(), mGameDanIv, mDanOptions);
            }
        }
    }


    // 关闭弹框封面
    private void closeCoverView() {
        // Clears the transfer target and hides the overlay. The panels inside keep their
        // visibility, and whichever method opens the cover next sets them again.
        mTransferUserPlayerId = TRANSFER_UNKNOW;
        mCoverView.setVisibility(View.GONE);
    }

    private void showPasswordSetDialog() {
        // Acts only while the room has no password; once one is set, the tap does nothing.
        if (TextUtils.isEmpty(MatchData.getInstance().getRoomPassword())) {
            mPasswordSetDialog = new AlertDialog.Builder(GameRoomActivity.this).create();
            mPasswordSetDialog.show();
            mPasswordSetDialog.setContentView(R.layout.dialog_room_setting_set_password);
            // Clearing these window flags lets the dialog's EditText take focus and receive the
            // soft keyboard, and STATE_VISIBLE asks for the keyboard when the dialog opens.
            mPasswordSetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mPasswordSetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The real input is a hidden EditText; mTextWatcher copies its characters into the
            // four display boxes.
            mPasswordEditText = (EditText) mPasswordSetDialog.findViewById(R.id.et_game_room_setting_password_hidden);
            mPasswordEditText.addTextChangedListener(mTextWatcher);
            mRoomPasswordList.clear();
            mRoomPasswordList.add((BaseTextView) mPasswordSetDialog.findViewById(R.id.btv_game_room_setting_password_num_1));
            mRoomPasswordList.add((BaseTextView) mPasswordSetDialog.findViewById(R.id.btv_game_room_setting_password_num_2));
            mRoomPasswordList.add((BaseTextView) mPasswordSetDialog.findViewById(R.id.btv_game_room_setting_password_num_3));
            mRoomPasswordList.add((BaseTextView) mPasswordSetDialog.findViewById(R.id.btv_game_room_setting_password_num_4));

            //延迟弹出键盘
            mRoomPasswordView = mPasswordSetDialog.findViewById(R.id.ll_game_join_room_password_num);
            mRoomPasswordView.setOnClickListener(mClickListener);
            // Focus and the keyboard are requested 100 ms later, after the dialog has laid out.
            // Tapping the digit row does the same.
            mRoomPasswordView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRoomPasswordClick();
                }
            }, 100);

            mPasswordSetDialog.findViewById(R.id.rl_game_room_setting_password_close).setOnClickListener(mClickListener);
            mPasswordEnterView = (LinearLayout) mPasswordSetDialog.findViewById(R.id.ll_game_room_setting_password_confirm);
            // The confirm button starts with one background and switches to the other once four
            // characters are typed.
            mPasswordEnterView.setBackgroundResource(R.drawable.angle_five_theme_soild_drawable);
            mPasswordEnterView.setOnClickListener(mClickListener);

            BaseTextView costText = (BaseTextView) mPasswordSetDialog.findViewById(R.id.btv_game_room_setting_password_cost);
            // The cost line reads the room's password charge from the room settings in MatchData.
            costText.setText(getString(R.string.game_room_setting_password_cost, MatchData.getInstance().getRoomData().getRoomSetting().getRoomSetPasswordCharge()));
        }
    }


    /**
     * Hidden password input of the current dialog, rebound every time the dialog is created.
     */
    private EditText mPasswordEditText;

    /**
     * Confirm button of the current password dialog; mTextWatcher changes its background according
     * to the input length.
     */
    private LinearLayout mPasswordEnterView;

    private void onRoomPasswordClick() {
        mPasswordEditText.requestFocus();
        // 调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) mPasswordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mPasswordEditText, 1);
    }

    /**
     * 保存修改
     */
    private void doSavePassword() {
        // Only a full four-character password is sent. The loading dialog stays until the
        // setting-change notification (code 151) or an operation result closes it.
        if (mPasswordEditText.getText().toString().length() == 4) {
            new WarningDialog.Builder(GameRoomActivity.this).setStyleEnum(WarningDialog.warningStyleEnum.loading)
                    .setCancelableOnTouchOutside(false).setCancelable(false).build().show();

            GameSocketManager.getInstance().doSendPacket(new SendGameRoomChangeSettingInfo(MatchData.getInstance().getControllerRoomId(),
                    MatchData.getInstance().getControllerPlayerId(), 0, mPasswordEditText.getText().toString()));
        }

    }

    /**
     * Keeps the four digit boxes and the confirm background in step with the hidden EditText.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All boxes are blanked first so deleted characters disappear, then character i goes
            // into box i. The text must hold at most four characters to fit the list; for example,
            // "37" fills boxes one and two and leaves three and four empty.
            for (BaseTextView view : mRoomPasswordList) {
                view.setText("");
            }

            for (int i = 0; i < s.length(); i++) {
                mRoomPasswordList.get(i).setText(String.valueOf(s.charAt(i)));
            }
            // Exactly four characters switch the confirm background, the same length test
            // doSavePassword applies.
            if (s.length() == 4) {
                mPasswordEnterView.setBackgroundResource(R.drawable.angle_fivedp_theme_soild_drawable);
            } else {
                mPasswordEnterView.setBackgroundResource(R.drawable.angle_five_theme_soild_drawable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * One listener routes taps by view id, including ids inside adapter rows, the chat layout and
     * both dialogs.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.ll_game_room_setting:
                    onSettingClick();
                    break;
                case R.id.rl_game_room_password:
                    showPasswordSetDialog();
                    break;
                case R.id.ll_game_room_start:
                    onStartClick();
                    break;
                case R.id.rl_game_room_players_count:
                    showAvatarLayout(false);
                    break;
                case R.id.iv_game_room_invite:
                    onInviteClick();
                    break;
                case R.id.btv_game_room_chat_send:
                    doSendMsg();
                    break;
                case R.id.ll_game_room_ready:
                    doPrepareChange();
                    break;
                case R.id.v_game_room_chat_cover_view:
                    doFoldKeyBord();
                    showAvatarLayout(true);
                    break;
                // Every close area goes through closeCoverView, so closing any overlay also drops
                // the kick or transfer target.
                case R.id.btv_game_room_transferowner_cancel:
                case R.id.v_close_area_transferowner:
                case R.id.v_close_area_share:
                case R.id.v_close_area:
                    closeCoverView();
                    break;
                case R.id.btv_game_room_transferowner_showdetail:
                    // Show detail uses the user id recorded with the transfer target.
                    onPersonalAvatarClick(String.valueOf(mTransferUserUserId));
                    break;
                case R.id.btv_game_room_transferowner_kickout:
                    doKickoutUser();
                    break;
                case R.id.btv_game_room_transferowner_confirm:
                    doTransferOwner();
                    break;
                case R.id.ll_game_room_share_friend:
                    onInviteFriendClick();
                    break;
                case R.id.ll_game_room_share_wexin:
                    shareToWeixin(true);
                    break;
                case R.id.ll_game_room_share_moments:
                    shareToWeixin(false);
                    break;
                case R.id.ll_game_join_room_password_num:
                    onRoomPasswordClick();
                    break;
                case R.id.ll_personalinfo_more_report:
                    onReportClick((Integer) v.getTag());
                    break;
                case R.id.ll_personalinfo_remove_friend:
                    onRemoveFriendClick((Integer) v.getTag());
                    break;
                case R.id.btv_personalinfo_more_cancel:
                    onMoreCancelClick();
                    break;
                // Cancel drops the adapter's data and selection before dismissing, so the next
                // dialog starts empty.
                case R.id.iv_friend_invite_cancel:
                    if (mInviteDialog != null) {
                        mFriendInviteListAdapter.clearDataSet();
                        mFriendInviteListAdapter.clearSelectedList();
                        mInviteDialog.dismiss();
                    }
                    break;
                case R.id.sb_friend_invite:
                    onInviteFriendConfirmClick();
                    break;
                // Close dismisses the password dialog and folds the keyboard it opened.
                case R.id.rl_game_room_setting_password_close:
                    if (mPasswordSetDialog != null && mPasswordSetDialog.isShowing()) {
                        mPasswordSetDialog.dismiss();
                        doFoldKeyBord();
                    }
                    break;
                case R.id.ll_game_room_setting_password_confirm:
                    doSavePassword();
                    break;
                case R.id.iv_game_room_chat_avatar:
                    // Chat avatars carry a Long tag, which is passed on as the profile user id.
                    onPersonalAvatarClick(String.valueOf(((Long) v.getTag()).longValue()));
                    break;
                case R.id.iv_game_room_player_avatar:
                    // Room avatars carry the player id as their tag and the user id under
                    // tag_item_data.
                    onAvatarClick((Long) v.getTag(), (Long) v.getTag(R.id.tag_item_data));
                    break;
                case R.id.fl_close_report:
                    onCancelReportClick();
                    break;
                // Each reason row toggles its checkbox image and then checks again whether submit
                // should be enabled.
                case R.id.ll_spam:
                    mSpamIv.setSelected(!mSpamIv.isSelected());
                    setSubmitStatus();
                    break;
                case R.id.ll_illegal:
                    mIllegalIv.setSelected(!mIllegalIv.isSelected());
                    setSubmitStatus();
                    break;
                case R.id.ll_sexy:
                    mSexyIv.setSelected(!mSexyIv.isSelected());
                    setSubmitStatus();
                    break;
                case R.id.ll_abuse:
                    mAbuseIv.setSelected(!mAbuseIv.isSelected());
                    setSubmitStatus();
                    break;
                case R.id.ll_hangup:
                    mHangUpIv.setSelected(!mHangUpIv.isSelected());
                    setSubmitStatus();
                    break;
                case R.id.tv_submit:
                    onSubmit((Integer) v.getTag());
                    break;
                case R.id.btv_personalinfo_more:
                    onMoreInfoClick((Integer) v.getTag());
                    break;
                case R.id.csb_personinfo_addfriend:
                    onAddFriendClick((Integer) v.getTag());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs after every layout pass of the chat scroll view's tree and works out the keyboard state
     * from the content height.
     */
    @Override
    public void onGlobalLayout() {
        int currHeight = mContentView.getHeight();
        // A zero height means the view is not laid out yet, so the sample is skipped.
        if (currHeight == 0) {
            return;
        }

        boolean hasChange = false;
        // The first real height becomes both the previous and the original height. After that,
        // only a change from the previous sample counts.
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
            int tmpHeight;
            // Back at the original height means the keyboard has closed; any other height means it
            // is open. For example, with an original height of 1920 px and a current height of
            // 1100 px, the keyboard is treated as shown.
            if (mOriginHeight == currHeight) {
                tmpHeight = mOriginHeight;
                isShowKeyboard = false;
            } else {
                tmpHeight = mOriginHeight - currHeight;
                isShowKeyboard = true;
            }
            // When the keyboard opens, the avatar list is hidden, the input margin is reset, and
            // the chat cover is shown so a tap on it can fold the keyboard. Nothing is done when
            // the keyboard closes.
            if (isShowKeyboard) {
                //键盘弹出时收起头像列表，显示聊天封面
                mChatCoverView.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                mCountImageView.setImageResource(R.mipmap.room_list);
                mCountView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInputView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mInputView.setLayoutParams(params);
                mChatLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only socket notifications are handled. A receive timeout leaves at once; anything else
        // is dispatched on its protocol code, with the payload cast to the matching receive type.
        if (observable instanceof GameSocketManager) {
            if (data != null && data instanceof NotifyInfo) {
                // On timeout the disconnected status is set and the base back handling runs
                // directly, which skips this class's quit dialog.
                if (((NotifyInfo) data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT) {
                    MatchData.getInstance().setGameDisconnectedStatus(true);
                    GameSocketManager.getInstance().deleteObserver(this);
                    super.onBackPressed();
                } else {
                    int code = ((NotifyInfo) data).getProtoCode();
                    BaseSocketInfo receiveInfo = ((NotifyInfo) data).getInfo();
                    switch (code) {
                        // 同步房间数据
                        case 104:
                            // Replaces the stage, room and player data in MatchData with the
                            // server snapshot, then redraws.
                            MatchData.getInstance().setMatchBootData(((ReceiveGameSyncRoomDataInfo) receiveInfo).getNowStage(),
                                    ((ReceiveGameSyncRoomDataInfo) receiveInfo).getRoomData(),
                                    ((ReceiveGameSyncRoomDataInfo) receiveInfo).getPlayersDataList());
                            refreshUI();
                            break;
                        // 玩家准备
                        case 112:
                            int nowGameState = ((ReceiveGamePlayerReadyInfo) receiveInfo).getGameState();
                            //更新准备状态
                            MatchData.getInstance().setTargetPlayerGameState(((ReceiveGamePlayerReadyInfo) receiveInfo).getPlayerId(), nowGameState);
                            refreshUI();
                            break;
                        // 房间聊天
                        case 600:
                            ReceiveGameRoomChatInfo msgData = (ReceiveGameRoomChatInfo) receiveInfo;
                            WSerializationData.WSGameRoleData roleData = MatchData.getInstance().getTargetPlayerInfo(msgData.getFromPlayerId());
                            // Messages from a player who is not in the local player list are
                            // dropped.
                            if (roleData != null) {
                                mChatLayout.addChatView(roleData.getChairID(), roleData.getPlayerID(), roleData.getPlayerImage().getSmall().toStringUtf8(),
                                        roleData.getUserName().toStringUtf8(), msgData.getRoomContent(), MatchData.getInstance().isController(roleData.getPlayerID()), roleData.getUserID());
                                mChatLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToBottom();
                                    }
                                }, 100);
                            }
                            break;
                        // 踢人
                        case 152:
                            // If the local player was kicked, a dialog that cannot be cancelled
                            // tells them, and leaving happens when it is dismissed.
                            // GameRoomActivity.super is needed there because the listener is an
                            // anonymous class.
                            if (MatchData.getInstance().isController(((ReceiveGameRoomKickOutInfo) receiveInfo).getPlayerId())) {
                                new WarningDialog.Builder(GameRoomActivity.this).setButtonEnum(WarningDialog.warningButtonEnum.single)
                                        .setContent(R.string.game_waitroom_kickout).setPositiveText(R.string.game_waitroom_kickout_confirm)
                                        .setCancelableOnTouchOutside(false).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        GameSocketManager.getInstance().deleteObserver(GameRoomActivity.this);
                                        GameRoomActivity.super.onBackPressed();
                                    }
                                }).build().show();
                            } else {
                                // When someone else is kicked, the pending owner operation ends
                                // and the owner's loading dialog and cover close. The player is
                                // removed locally, and a sync request follows to match the server.
                                isOwnerOperations = false;
                                if (isOwner) {
                                    mCoverView.setVisibility(View.GONE);
                                    WarningDialog.closeDialog();
                                    PromptToast.make(GameRoomActivity.this, PromptToast.ToastType.HINT, R.string.game_waitroom_operation_success).show();

                                }
                                MatchData.getInstance().removePlayerData(((ReceiveGameRoomKickOutInfo) receiveInfo).getPlayerId());
                                mChatLayout.addNormalNotify(((ReceiveGameRoomKickOutInfo) receiveInfo).getContent());
                                mChatLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToBottom();
                                    }
                                }, 100);
                                refreshUI();
                                GameSocketManager.getInstance().doSendPacket(
                                        new SendGameRoomDataSyncInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
                            }
                            break;
                        // 房主转让
                        case 153:
                            // A transfer ends any pending owner operation on every client.
                            // resetOwnerInfo then moves ownership, and refreshUI switches layouts,
                            // dropping the old target if this player has just become owner.
                            isOwnerOperations = false;
                            if (isOwner) {
                                mCoverView.setVisibility(View.GONE);
                                WarningDialog.closeDialog();
                                PromptToast.make(GameRoomActivity.this, PromptToast.ToastType.HINT, R.string.game_waitroom_operation_success).show();

                            }
                            mChatLayout.addNormalNotify(((ReceiveGameRoomTransferOwnerInfo) receiveInfo).getContent());
                            mChatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                }
                            }, 100);
                            MatchData.getInstance().resetOwnerInfo((ReceiveGameRoomTransferOwnerInfo) receiveInfo);
                            refreshUI();
                            break;
                        // 玩家加入
                        case 150:
                            mChatLayout.addNormalNotify(((ReceiveGameRoomPlayerJoinInfo) receiveInfo).getContent());
                            mChatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                }
                            }, 100);
                            // The join notice goes into the chat before the player is added to
                            // MatchData, and both happen before refreshUI.
                            MatchData.getInstance().addPlayerData(((ReceiveGameRoomPlayerJoinInfo) receiveInfo).getPlayerData());
                            refreshUI();
                            break;
                        // 玩家离开
                        case 143:
                            mChatLayout.addNormalNotify(((ReceiveGamePlayerLeaveInfo) receiveInfo).getContent());
                            mChatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                }
                            }, 100);
                            // A leaving player is removed locally, then a fresh snapshot is
                            // requested, as after a kick.
                            MatchData.getInstance().removePlayerData(((ReceiveGamePlayerLeaveInfo) receiveInfo).getPlayerId());
                            refreshUI();
                            GameSocketManager.getInstance().doSendPacket(
                                    new SendGameRoomDataSyncInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
                            break;
                        // 房间设置变更
                        case 151:
                            // For the owner this answers a setting change, so the loading dialog
                            // and any open password dialog close.
                            if (isOwner) {
                                WarningDialog.closeDialog();
                                if (mPasswordSetDialog != null && mPasswordSetDialog.isShowing()) {
                                    mPasswordSetDialog.dismiss();
                                    doFoldKeyBord();
                                }
                            }
                            MatchData.getInstance().resetRoomSetting(((ReceiveGameRoomSettingChangeInfo) receiveInfo).getRoomMode(),
                                    ((ReceiveGameRoomSettingChangeInfo) receiveInfo).getRoomPassword(),
                                    ((ReceiveGameRoomSettingChangeInfo) receiveInfo).getCurrentMaxNum(),
                                    ((ReceiveGameRoomSettingChangeInfo) receiveInfo).getRoomModeName());
                            // The chat summary of the new mode is added only when the packet marks
                            // it as shown.
                            if (((ReceiveGameRoomSettingChangeInfo) receiveInfo).isShown()) {
                                mChatLayout.addRoomModeChangeNotify(((ReceiveGameRoomSettingChangeInfo) receiveInfo).getRoomModeName(),
                                        ((ReceiveGameRoomSettingChangeInfo) receiveInfo).getCurrentMaxNum(),
                                        ((ReceiveGameRoomSettingChangeInfo) receiveInfo).isHasPolice(),
                                        ((ReceiveGameRoomSettingChangeInfo) receiveInfo).getWinConditionName(),
                                        ((ReceiveGameRoomSettingChangeInfo) receiveInfo).getRoleCounters());
                                mChatLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToBottom();
                                    }
                                }, 100);
                            }
                            refreshUI();
                            break;
                        // 操作结果
                        case 209:
                            LogUtils.d("dev_test", "  operation result is" + ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode());
                            // Error 2018 while an owner operation is pending, or error 2019 at any
                            // time, ends the operation, hides the settings button, closes the
                            // loading dialog and shows a failure toast.
                            if (isOwnerOperations && ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode() == 2018
                                    || ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode() == 2019) {
                                isOwnerOperations = false;
                                mSettingView.setVisibility(View.GONE);
                                WarningDialog.closeDialog();
                                PromptToast.make(GameRoomActivity.this, PromptToast.ToastType.WARNING, R.string.game_waitroom_operation_failure).show();
                            }

                            // Error 3001 on a save-setting operation closes the password and
                            // loading dialogs and opens the charge dialog. The same error on start
                            // game only opens the charge dialog.
                            if ((((ReceiveGameOperationResultInfo) receiveInfo).getOperationCode() == GameDataConfig.GameOperation.OPERATION_SAVE_SETTING.value())
                                    && ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode() == 3001) {

                                if (mPasswordSetDialog.isShowing()) {
                                    mPasswordSetDialog.dismiss();
                                    doFoldKeyBord();
                                }
                                WarningDialog.closeDialog();

                                ChargeDialog.showChargeDialog(this);
                            }


                            if ((((ReceiveGameOperationResultInfo) receiveInfo).getOperationCode() == GameDataConfig.GameOperation.OPERATION_START_GAME.value())
                                    && ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode() == 3001) {
                                ChargeDialog.showChargeDialog(this);
                            }
                            break;
                        // 离开房间
                        case 121:
                            // The leave reply ends both the back-key quit and the accept-invite
                            // flow. The observer is removed, the base back handling finishes the
                            // screen, and when onInviteAcceptClick asked for it, a join packet for
                            // the invited room follows.
                            GameSocketManager.getInstance().deleteObserver(GameRoomActivity.this);
                            super.onBackPressed();
                            //如果需要重新加入其他房间
                            if (mNeedRejoinAnotherRoom) {
                                GameSocketManager.getInstance().doSendPacket(new SendGameJoinRoomInfo(mAnotherRoomId));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only asks for confirmation. Confirming sends the leave packet, and the screen
        // closes when the leave reply (code 121) reaches update.
        new WarningDialog.Builder(GameRoomActivity.this).setButtonEnum(WarningDialog.warningButtonEnum.both)
                .setContent(R.string.game_waitroom_quit_content).setPositiveText(R.string.game_waitroom_quit_confirm).setNegativeText(R.string.game_waitroom_quit_cancel)
                .setListener(new WarningDialog.SimpleWarningDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        GameSocketManager.getInstance().doSendPacket(
                                new SendLeaveGameInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
                    }
                }).build().show();
    }

    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        // Answers false for every touch. On this screen the keyboard is folded from the chat
        // cover, the invite button and the avatar toggle.
        return false;
    }

    private void onInviteFriendClick() {
        // Only starts the request; the invite dialog is built in the friend list success listener.
        mFriendListData.getFriendList();
    }

    private void onInviteFriendConfirmClick() {
        // Nothing is sent when no friend is selected. Otherwise all selected friends go out in one
        // invite packet, and the dialog is dismissed before its data is cleared.
        if (mFriendInviteListAdapter != null && mFriendInviteListAdapter.getSelectList().size() > 0) {
            GameSocketManager.getInstance().doSendPacket(
                    new SendGameInviteFriendInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId(),
                            mFriendInviteListAdapter.getSelectList()));
            mInviteDialog.dismiss();
            mFriendInviteListAdapter.clearDataSet();
            mFriendInviteListAdapter.clearSelectedList();
        }
    }

    @Override
    protected void onInviteAcceptClick(int roomId) {
        // The target room and the rejoin flag are stored before the leave packet goes out, so the
        // leave reply (code 121) can send the join for that room.
        mAnotherRoomId = roomId;
        mNeedRejoinAnotherRoom = true;
        mTitleBar.onInviteRefuseClick();

        GameSocketManager.getInstance().doSendPacket(
                new SendLeaveGameInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
    }

    /**
     * 提交举报
     */
    private void onSubmit(int targetUserId) {
        // Builds reason codes from the checked rows in a fixed order: spam 1, illegal 2, sexy 3,
        // abuse 4, hang-up 5. Checking spam and abuse sends [1, 4]; with nothing checked, nothing
        // is sent.
        mReason.clear();
        if (mSpamIv.isSelected()) {
            mReason.add(1);
        }
        if (mIllegalIv.isSelected()) {
            mReason.add(2);
        }
        if (mSexyIv.isSelected()) {
            mReason.add(3);
        }
        if (mAbuseIv.isSelected()) {
            mReason.add(4);
        }
        if (mHangUpIv.isSelected()) {
            mReason.add(5);
        }

        if (mReason.size() > 0) {
            mReportData.reportRoom(targetUserId, mReason);
        }
    }

    private void setSubmitStatus() {
        // Submit is enabled when at least one of the five reasons is checked, and disabled when
        // none is.
        if (!mSpamIv.isSelected() && !mIllegalIv.isSelected() && !mSexyIv.isSelected() && !mAbuseIv.isSelected() && !mHangUpIv.isSelected()) {
            mSubmitTv.setEnabled(false);
        } else {
            mSubmitTv.setEnabled(true);
        }
    }
}
