/*
 * Shows another player's profile (nickname, intro, avatar, rank, game and win counts, win rate and
 * ID) in an activity, and lets the viewer report them, block them, add or remove them as a friend,
 * or open a chat. initValue reads the target user and the report context from the launching
 * Intent, initView wires views and sets visibility from those values, and refreshUI fills in the
 * profile text and images. Every click goes through one shared listener that switches on the view
 * ID. Server requests go through ReportData, BlackListData and FriendListData, whose callbacks
 * show toasts or a dialog, or close the screen.
 */
package com.lornenix.games.werewolf.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.friend.FriendChatActivity;
import com.lornenix.games.werewolf.activity.photo.PhotoPreviewActivity;
import com.lornenix.games.werewolf.application.widget.scaleView.ClickScaleButton;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.info.game.GameDanInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.model.friend.FriendListData;
import com.lornenix.games.werewolf.model.user.BlackListData;
import com.lornenix.games.werewolf.model.user.ReportData;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * activity activity_personal_info.xml
 * information of user that other people see
 *
 */
public class PersonalInfoActivity extends BaseActivity {

    /**
     * Set from the "report_from_chat" extra; when a report has no post, comment or tips ID, this
     * picks a chat report over a room report.
     */
    private boolean isFromChat;
    private View mCloseAreaV;
    private ImageView mUserAvatarIv;
    private View mUserInfoPanel;
    private View mContentPanel;
    private View mReportUserPanel;
    private BaseEmojiTextView mUserNicknameTv;
    private BaseEmojiTextView mUserIntroTv;
    private ImageView mGameDanIv;
    private BaseTextView mGameDanTv;
    private BaseTextView mGameCountTv;
    private BaseTextView mVictoryCountTv;
    private BaseTextView mVictoryRateTv;
    private ClickScaleButton mAddFriendButton;

    private View mCancelMoreView;
    private BaseTextView mMoreView;
    private BaseTextView mUserId;
    private View mMoreInfoContentView;
    private View mReportUserView;
    private View mAddBlackListUserView;
    private View mRemoveFriendView;
    /**
     * From the "user_info_show_add_button" extra, default true; when false the add-friend or
     * send-message button is hidden.
     */
    private boolean isShowAddButton;

    private View mCloseReportFl;
    private ImageView mSpamIv;
    private View mSpamLl;
    private ImageView mIllegalIv;
    private View mIllegalLl;
    private ImageView mSexyIv;
    private View mSexyLl;
    private ImageView mAbuseIv;
    private View mAbuseLl;
    private ImageView mHangUpIv;
    private View mHangUpLl;
    private View mSubmitTv;

    private DisplayImageOptions mDanOptions;
    private DisplayImageOptions mAvatarOptions;
    /**
     * Reused buffer of report reason codes, cleared and refilled on each submit.
     */
    private final ArrayList<Integer> mReason = new ArrayList<Integer>();

    private FriendListData mFriendListData;

    private UserInfo mUserInfo;

    private ReportData mReportData;
    private BlackListData mBlackListData;
    /**
     * Report targets from the Intent; onSubmit checks them in the order post, comment, tips, and a
     * value of 0 or less means unset.
     */
    private long mPostId = 0;
    private long mCommentId = 0;
    private long mTipsId = 0;
    /**
     * When true, the screen opens straight on the report panel instead of the profile panel.
     */
    private boolean mReportFromPost = false;
    /**
     * Reset in initValue to true only when at least one of the post, comment or tips IDs is
     * positive, and it controls whether the blacklist entry is shown.
     */
    private boolean isShowBlackList = true;


    /**
     * Single listener shared by all clickable views. The five reason rows toggle their checkbox
     * image and then recheck whether submit may be enabled.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View view) {
            switch (view.getId()) {
                case R.id.v_close_area:
                    finish();
                    break;
                case R.id.ll_personalinfo_more_report:
                    showReport();
                    break;
                case R.id.ll_personalinfo_more_blacklist:
                    onAddBlackListClick();
                    break;
                case R.id.ll_personalinfo_remove_friend:
                    onDeleteFriendClick();
                    break;
                case R.id.btv_personalinfo_more_cancel:
                    onMoreCancelClick();
                    break;
                case R.id.iv_avatar:
                    onAvatarClick();
                    break;
                // Closing the report panel ends the whole activity rather than going back to the
                // profile panel.
                case R.id.fl_close_report:
                    finish();
                    break;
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
                    onSubmit();
                    break;
                case R.id.btv_personalinfo_more:
                    onMoreClick();
                    break;
                case R.id.csb_personinfo_addfriend:
                    onAddFriendClick();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return false;
        }

        mPostId = intent.getLongExtra("post_id", 0);
        mCommentId = intent.getLongExtra("comment_id", 0);
        mTipsId = intent.getIntExtra("tips_id", 0);
        mReportFromPost = intent.getBooleanExtra("report_from_post", false);
        isFromChat = intent.getBooleanExtra("report_from_chat", false);
        isShowAddButton = intent.getBooleanExtra("user_info_show_add_button", true);
        isShowBlackList = true;

        // Example: opened from a game room with no post, comment or tips ID, all three are 0, so
        // the blacklist entry stays hidden.
        if (mPostId <= 0 && mCommentId <= 0 && mTipsId <= 0) {
            isShowBlackList = false;
        }

        mUserInfo = intent.getParcelableExtra("user_info");
        if (mUserInfo == null) {
            finish();
            return false;
        }
        mReportData = new ReportData(this);
        mBlackListData = new BlackListData(this);
        // Rank icons use the plain default picture while loading, and avatars use the circular
        // default and are drawn as a circle.
        mDanOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
                .build();
        mAvatarOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();
        mFriendListData = new FriendListData(this);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        mCloseAreaV = findViewById(R.id.v_close_area);
        mUserAvatarIv = (ImageView)findViewById(R.id.iv_avatar);
        mUserInfoPanel = findViewById(R.id.include_user_info);
        mContentPanel = findViewById(R.id.rl_personalinfo_content);
        mUserNicknameTv = (BaseEmojiTextView)findViewById(R.id.tv_user_nickname);
        mUserIntroTv = (BaseEmojiTextView)findViewById(R.id.tv_user_intro);
        mGameDanIv = (ImageView)findViewById(R.id.iv_game_dan);
        mGameDanTv = (BaseTextView)findViewById(R.id.tv_game_dan);
        mGameCountTv = (BaseTextView)findViewById(R.id.tv_game_count);
        mVictoryCountTv = (BaseTextView)findViewById(R.id.tv_victory_count);
        mVictoryRateTv = (BaseTextView)findViewById(R.id.tv_victory_rate);
        mAddFriendButton = (ClickScaleButton)findViewById(R.id.csb_personinfo_addfriend);
        mCancelMoreView = findViewById(R.id.btv_personalinfo_more_cancel);
        mMoreView = (BaseTextView)findViewById(R.id.btv_personalinfo_more);
        mMoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUserId = (BaseTextView)findViewById(R.id.btv_personalinfo_userId);
        mMoreInfoContentView = findViewById(R.id.ll_personalinfo_more);
        mReportUserView = findViewById(R.id.ll_personalinfo_more_report);
        mAddBlackListUserView = findViewById(R.id.ll_personalinfo_more_blacklist);
        mAddBlackListUserView.setVisibility(View.VISIBLE);
        // The entry is first made visible and then hidden again only when no post, comment or tips
        // ID was passed.
        if (!isShowBlackList) {
            mAddBlackListUserView.setVisibility(View.GONE);
        }
        mRemoveFriendView = findViewById(R.id.ll_personalinfo_remove_friend);
        // Friendship is checked against GameFriendChatManager's current state. A friend gets the
        // remove option and a "send message" label, a non-friend gets an "add friend" label, and
        // onAddFriendClick repeats the same check when clicked.
        if (GameFriendChatManager.getInstance().isFriend(mUserInfo.getUserId())) {
            mRemoveFriendView.setVisibility(View.VISIBLE);
            mAddFriendButton.setText(R.string.personal_info_more_send_message);
        } else {
            mRemoveFriendView.setVisibility(View.GONE);
            mAddFriendButton.setText(R.string.personal_info_more_add_friend);
        }


        if (!isShowAddButton) {
            mAddFriendButton.setVisibility(View.GONE);
        }

        mReportUserPanel = findViewById(R.id.include_report_user);
        mCloseReportFl = findViewById(R.id.fl_close_report);
        mSpamIv = (ImageView)findViewById(R.id.iv_spam);
        mSpamLl = findViewById(R.id.ll_spam);
        mIllegalIv = (ImageView)findViewById(R.id.iv_illegal);
        mIllegalLl = findViewById(R.id.ll_illegal);
        mSexyIv = (ImageView)findViewById(R.id.iv_sexy);
        mSexyLl = findViewById(R.id.ll_sexy);
        mAbuseIv = (ImageView)findViewById(R.id.iv_abuse);
        mAbuseLl = findViewById(R.id.ll_abuse);
        mHangUpIv = (ImageView)findViewById(R.id.iv_hangup);
        mHangUpLl = findViewById(R.id.ll_hangup);
        mSubmitTv = findViewById(R.id.tv_submit);

        // A report started from a post skips the profile and shows the report panel at once.
        if (mReportFromPost) {
            mUserInfoPanel.setVisibility(View.GONE);
            mReportUserPanel.setVisibility(View.VISIBLE);
        }

        // Viewing one's own profile hides both the add-friend button and the More menu, regardless
        // of the earlier visibility choices.
        if (UserBaseInfo.getUserId() == mUserInfo.getUserId()) {
            mAddFriendButton.setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mCloseAreaV.setOnClickListener(mClickListener);
        mReportUserView.setOnClickListener(mClickListener);
        mAddBlackListUserView.setOnClickListener(mClickListener);
        mCancelMoreView.setOnClickListener(mClickListener);
        mMoreView.setOnClickListener(mClickListener);

        mCloseReportFl.setOnClickListener(mClickListener);
        mSpamLl.setOnClickListener(mClickListener);
        mIllegalLl.setOnClickListener(mClickListener);
        mSexyLl.setOnClickListener(mClickListener);
        mHangUpLl.setOnClickListener(mClickListener);
        mAbuseLl.setOnClickListener(mClickListener);
        mSubmitTv.setOnClickListener(mClickListener);
        mUserAvatarIv.setOnClickListener(mClickListener);
        mRemoveFriendView.setOnClickListener(mClickListener);
        mAddFriendButton.setOnClickListener(mClickListener);

        // A successful report shows a toast and closes the screen. A failure only shows a warning
        // toast, so the selected reasons stay and the user can submit again.
        mReportData.setReportListener(new IBaseNotReturnListener() {
            @Override
            public void onSuccess() {
                showHintToast(R.string.personal_info_act_label_success);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showWarnToast(R.string.personal_info_act_label_failure);
            }
        });
        // Blacklist responses: success and the already-blacklisted error show the same hint, a
        // full blacklist gets a single-button warning dialog, and any other error shows the
        // server's message.
        mBlackListData.setAddBlackListListener(new IBaseNotReturnListener() {
            @Override
            public void onSuccess() {
                showHintToast(R.string.personal_info_act_label_add_blacklist_alreadyin);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (errCode == ServerErrorCodeConfig.ALREADY_IN_BLACK_LIST) {
                    showHintToast(R.string.personal_info_act_label_add_blacklist_alreadyin);
                } else if (errCode == ServerErrorCodeConfig.BLACK_LIST_FULL) {
                    new WarningDialog.Builder(PersonalInfoActivity.this)
                            .setButtonEnum(WarningDialog.warningButtonEnum.single)
                            .setContent(R.string.personal_info_act_label_add_blacklist_full)
                            .setToastDuration(2000L)
                            .build().show();
                } else {
                    showHintToast(errMsg);
                }
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        if (mUserInfo != null) {
            mUserNicknameTv.setText(mUserInfo.getNickname());
            mUserIntroTv.setText(mUserInfo.getIntro());
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatarInfo().getOriginal(), mUserAvatarIv, mAvatarOptions);
            int gameCount = mUserInfo.getGameTimes();
            int victoryCount = mUserInfo.getGameWonTimes();
            mGameCountTv.setText(getString(R.string.personal_info_act_label_game_count, gameCount));
            mVictoryCountTv.setText(getString(R.string.personal_info_act_label_game_wins, victoryCount));
            // A user with no games gets 0 so there is no division by zero. Example: 7 wins in 9
            // games gives 7 * 100 / 9 = 77.77..., which is shown as "77.7".
            double victoryRate = gameCount == 0 ? 0 : victoryCount * 100.0f / gameCount;

            // 0 and 100 get their own branches so they read "0" and "100" instead of "0.0" and
            // "100.0". Other rates are cut, not rounded, to one decimal place, so 99.96 reads
            // "99.9" and never "100.0".
            if (victoryRate == 0) {
                mVictoryRateTv.setText(getString(R.string.personal_info_act_label_wins_rate, "0", "%"));
            } else if (victoryRate == 100) {
                mVictoryRateTv.setText(getString(R.string.personal_info_act_label_wins_rate, "100", "%"));
            } else {
                mVictoryRateTv.setText(getString(R.string.personal_info_act_label_wins_rate,
                        BigDecimal.valueOf(victoryRate).setScale(1, BigDecimal.ROUND_DOWN).toString(), "%"));
            }
            GameDanInfo danInfo = mUserInfo.getDanInfo();
            if (danInfo != null) {
                // Being in a match takes priority over the rank name, and an empty name gets a
                // fallback label. The rank icon is loaded in every case where rank info exists.
                if (mUserInfo.isInMatch()) {
                    mGameDanTv.setText(R.string.dan_name_in_match);
                } else if (TextUtils.isEmpty(danInfo.getName())) {
                    mGameDanTv.setText(R.string.dan_name_empty);
                } else {
                    mGameDanTv.setText(getString(R.string.personal_info_act_label_dan_name, danInfo.getName()));
                }
                ImageLoader.getInstance().displayImage(danInfo.getImage(), mGameDanIv, mDanOptions);
            }

            mUserId.setText(getString(R.string.personal_info_user_id, mUserInfo.getUserId()));

        }
    }

    /**
     * Moves from the More menu to the report form by hiding the menu and profile and showing the
     * content panel with the report panel.
     */
    private void showReport() {
        mMoreInfoContentView.setVisibility(View.GONE);
        mContentPanel.setVisibility(View.VISIBLE);
        mUserInfoPanel.setVisibility(View.GONE);
        mReportUserPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Submit is enabled only while at least one of the five reasons is selected.
     */
    private void setSubmitStatus() {
        if (!mSpamIv.isSelected() && !mIllegalIv.isSelected() && !mSexyIv.isSelected() && !mAbuseIv.isSelected()
                && !mHangUpIv.isSelected()) {
            mSubmitTv.setEnabled(false);
        } else {
            mSubmitTv.setEnabled(true);
        }
    }

    /**
     * Turns the selected checkboxes into reason codes 1 to 5 (spam, illegal, sexy, abuse,
     * hang-up), in that fixed order. Example: spam and abuse selected gives [1, 4]. It then sends
     * a single report, choosing the target by priority: post ID, then comment ID, then tips ID,
     * then chat or room depending on isFromChat. Nothing is sent when no reason is selected.
     */
    private void onSubmit() {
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
            if (mPostId > 0) {
                mReportData.reportPost(mUserInfo.getUserId(), mPostId, mReason);
            } else if (mCommentId > 0) {
                mReportData.reportComment(mUserInfo.getUserId(), mCommentId, mReason);
            } else if (mTipsId > 0) {
                mReportData.reportTips(mUserInfo.getUserId(), mTipsId, mReason);
            } else {
                if (isFromChat) {
                    mReportData.reportChat(mUserInfo.getUserId(), mReason);
                } else {
                    mReportData.reportRoom(mUserInfo.getUserId(), mReason);
                }
            }
        }
    }

    /**
     * Asks for confirmation before blacklisting. Only the positive button sends the request, and
     * the result arrives in the listener set in initEvent.
     */
    private void onAddBlackListClick() {
        new WarningDialog.Builder(this)
                .setButtonEnum(WarningDialog.warningButtonEnum.both)
                .setContent(R.string.personal_info_act_label_add_blacklist_warning)
                .setPositiveText(R.string.personal_info_act_label_add_blacklist_confirm)
                .setNegativeText(R.string.personal_info_act_label_add_blacklist_cancel)
                .setListener(new WarningDialog.SimpleWarningDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        mBlackListData.addBlackList(mUserInfo.getUserId());
                    }
                })
                .build()
                .show();
    }

    /**
     * Opens the full-size avatar in the photo previewer as a one-item list, starting at index 0.
     */
    private void onAvatarClick() {
        ArrayList<String> array = new ArrayList<String>(1);
        array.add(mUserInfo.getAvatarInfo().getOriginal());
        Intent intent = new Intent();
        intent.setClass(this, PhotoPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("photo_selected_index", 0);
        intent.putStringArrayListExtra("photo_list_array", array);
        startActivity(intent);
    }

    /**
     * The More menu and the main content panel take turns: opening one hides the other, and cancel
     * reverses it.
     */
    private void onMoreClick() {
        mContentPanel.setVisibility(View.GONE);
        mMoreInfoContentView.setVisibility(View.VISIBLE);
    }

    private void onMoreCancelClick() {
        mContentPanel.setVisibility(View.VISIBLE);
        mMoreInfoContentView.setVisibility(View.GONE);
    }

    /**
     * For an existing friend, resets the chat manager's status, opens the chat screen for this
     * user and closes this screen. Otherwise it sends an add-friend request, and its callbacks
     * take no action, so the screen stays as it is.
     */
    private void onAddFriendClick() {
        if (GameFriendChatManager.getInstance().isFriend(mUserInfo.getUserId())) {
            GameFriendChatManager.getInstance().resetStatus();
            Intent intent = new Intent();
            intent.setClass(PersonalInfoActivity.this, FriendChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("friend_chat_user_id", mUserInfo.getUserId());
            startActivity(intent);
            finish();
        } else {
            mFriendListData.addFriend(mUserInfo.getUserId(), new FriendListData.INoResponseListener(){

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {


                }
            });
        }
    }

    /**
     * Sends a remove-friend request and closes the screen only on success. On failure the screen
     * stays open.
     */
    private void onDeleteFriendClick() {
        mFriendListData.removeFriend(mUserInfo.getUserId(), new FriendListData.INoResponseListener() {
            @Override
            public void onSuccess() {
                // Dismiss the Activity
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

    }

}
