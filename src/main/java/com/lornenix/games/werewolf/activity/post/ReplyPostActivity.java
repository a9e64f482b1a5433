/*
 * Lets the user write a reply to a post, optionally quoting one floor's comment, and submits it
 * through PostData. The post id and the optional CommentInfo come from the launching intent, and
 * initValue finishes the screen when the id is missing or not positive. A text watcher keeps a
 * live character count and disables the title bar's right action once the text passes 200
 * characters. onReplyClick uses that enabled state as its gate, rejects blank input and sends the
 * trimmed text with the quoted comment's id or -1. On success it toasts, broadcasts
 * EVENT_REPLY_POST_SUCCESS with the post id and closes.
 */
package com.lornenix.games.werewolf.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;
import com.lornenix.games.werewolf.model.post.PostData;
import com.lornenix.ui.application.base.BaseTextWatcher;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEmojiEditText;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 发帖评论界面
 */
public class ReplyPostActivity extends BaseActivity {

    /** 编辑框 */
    private BaseEmojiEditText     mPostContentEt;

    /** 输入长度 */
    private BaseTextView     mInputCountTv;

    /** 输入限制 */
    private BaseTextView     mMaxInputCountTv;

    /** 帖子数据层 */
    private PostData         mPostData;

    /** 帖子id */
    private long             mPostId                 = 0;

    /** 引用楼层布局 */
    private View             mQuoteFloorRel;

    /** 引用楼层信息 */
    private BaseEmojiTextView     mQuoteFloorInfoTv;

    /** 引用楼层主贴内容 */
    private BaseEmojiTextView     mQuoteFloorContentTv;

    /** 被引用楼层评论 */
    private CommentInfo mCommentInfo;

    /** 本页面允许输入最大字符数 */
    private final int        MAX_POST_INPUT_COUNT    = 200;

    /** 标红颜色 */
    private int              mAlertColor             = 0;

    /** 文字正常颜色 */
    private int              mNormalColor            = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_post);
    }

    @Override
    protected void initView() {
        super.initView();
        
        // mTitleBar is inherited from BaseActivity, not declared here; initEvent, setInputCount
        // and onReplyClick all dereference it.
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.reply_post_act_title);
        mTitleBar.setRightText(R.string.reply_post_act_subtitle);
        
        // 帖子内容
        mPostContentEt = (BaseEmojiEditText) findViewById(R.id.et_post_content);

        // 输入长度显示
        mInputCountTv = (BaseTextView) findViewById(R.id.tv_input_count);

        // 中间说明
        mMaxInputCountTv = (BaseTextView) findViewById(R.id.tv_max_input_count);
        
        // 引用楼层布局
        mQuoteFloorRel = findViewById(R.id.rel_quote_floor);
        
        // 引用楼层信息
        mQuoteFloorInfoTv = (BaseEmojiTextView) findViewById(R.id.tv_quote_floor_info);
        
        // 引用楼层内容
        mQuoteFloorContentTv = (BaseEmojiTextView) findViewById(R.id.tv_quote_floor_content);
    }

    @Override
    protected boolean initValue() {
        super.initValue();

        Intent intent = getIntent();
        // A null intent finishes the screen but still falls through to return false at the end.
        if (intent == null) { // 关闭
            finish();
        } else { // 初始化数据

            // The default of 0 means a missing extra fails the positive-id check below.
            mPostId = intent.getLongExtra("post_id", mPostId); // 帖子id

            // Zero or negative ids are treated as invalid, so the screen closes instead of posting
            // to a bad id.
            if (mPostId <= 0) {
                finish();
                return false;
            }

            // initEvent registers the reply callback on this instance, and onReplyClick sends
            // through it.
            mPostData = new PostData(this);

            // Both colours are read once here so setInputCount can switch between them on every
            // keystroke without resource lookups.
            mAlertColor = getResources().getColor(R.color.alert);
            mNormalColor = getResources().getColor(R.color.lightgray);

            // 被引用的楼层评论
            mCommentInfo = (CommentInfo) intent.getParcelableExtra("comment_info");
            // mCommentInfo stays null when no comment_info extra is given; refreshUI then hides
            // the quote block and onReplyClick sends -1 as the comment id.
            return true;
        }

        return false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        
        mTitleBar.setLeftIconClick(new OnBaseClickListener(){

            @Override
            public void onBaseClick(View v) {
                onBackPressed();
            }
            
        });
        // 设置右侧点击事件
        mTitleBar.setRightTextClick(new OnBaseClickListener(){

            @Override
            public void onBaseClick(View v) {
                onReplyClick();
            }
            
        });

        // 文字输入监听
        mPostContentEt.addTextChangedListener(new BaseTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                setInputCount(s.toString());
            }

        });

        mPostContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the key-up of an Enter key event submits; a null event is ignored.
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    onReplyClick();
                }

                return false;
            }
        });
        
        // 回复帖子监听
        mPostData.setReplyPostListener(new PostData.IReplyPostListener() {

            @Override
            public void onSuccess(long postId, long commentId) {

                showHintToast(R.string.reply_post_act_toast_success);

                // The post id broadcast here comes from the success callback, not from mPostId.
                EventProxy.notifyEvent(IEventConstant.EVENT_REPLY_POST_SUCCESS, postId);
                finish();
            }
            
            @Override
            public void onFailure(int errCode, String errMsg) {
                // Every failure gets the same network-busy toast whatever errCode is. The screen
                // stays open with the text intact so the user can retry.
                showWarnToast(R.string.error_network_busy);
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        // Produces a suffix such as "/200" beside the live count.
        mMaxInputCountTv.setText("/" + MAX_POST_INPUT_COUNT);
        // Clearing the editor also fires the text watcher if it is already attached, resetting the
        // counter to 0.
        mPostContentEt.setText("");
        
        if(mCommentInfo == null) {
            mQuoteFloorRel.setVisibility(View.GONE);
        } else {
            mQuoteFloorRel.setVisibility(View.VISIBLE);
            int floorNum = mCommentInfo.getFloor();
            // A missing owner becomes an empty nickname, so the format string below never receives
            // null.
            String ownerNickname = mCommentInfo.getOwnerUser() == null ? "" : 
                mCommentInfo.getOwnerUser().getNickname();
            mQuoteFloorInfoTv.setText(
                getString(R.string.post_detail_act_label_quote_floor, floorNum, ownerNickname));
            mQuoteFloorContentTv.setText(mCommentInfo.getContent());
        }
    }

    @Override
    public void onBackPressed() {
        // 有输入内容，提示是否保留
        if (mPostContentEt.length() > 0) {
            // With text present, only the dialog's positive button finishes; cancel keeps the user
            // editing. An empty editor exits at once.
            new WarningDialog.Builder(this).setButtonEnum(WarningDialog.warningButtonEnum.both)
                    .setContent(R.string.post_posts_act_dialog_back)
                    .setPositiveText(R.string.dialog_btn_sign_out)
                    .setNegativeText(R.string.dialog_btn_cancel)
                    .setListener(new WarningDialog.SimpleWarningDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            finish();
                        }
                    }).build().show();
        } else {
            finish();
        }
    }

    /**
     * 设置文本框输入长度
     */
    private void setInputCount(String input) {
        
        // String.length counts UTF-16 chars, so an emoji outside the basic plane counts as two
        // toward the limit.
        int inputCount;
        
        if(input == null) {
            inputCount = 0;
        } else {
            inputCount = input.length();
        }

        // For example, 200 chars keeps the send action enabled in normal colour, while 201
        // disables it and turns the counter red. The counter always shows the real count.
        if (inputCount > MAX_POST_INPUT_COUNT) {
            mTitleBar.setRightTextEnabled(false);
            mInputCountTv.setTextColor(mAlertColor);
        } else {
            mTitleBar.setRightTextEnabled(true);
            mInputCountTv.setTextColor(mNormalColor);
        }
        mInputCountTv.setText(String.valueOf(inputCount));
    }
    
    /**
     * 回复帖子点击处理
     */
    private void onReplyClick() {
        
        // This check uses the enabled state set by setInputCount, so the Enter-key path cannot
        // bypass the 200-char limit either.
        if(!mTitleBar.isRightTextEnabled()) {
            return;
        }
        
        // 获取输入内容
        String postCount = mPostContentEt.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty. The length limit,
        // though, was checked on the untrimmed text.
        if (TextUtils.isEmpty(postCount)) {
            new WarningDialog.Builder(ReplyPostActivity.this).setButtonEnum(
                    WarningDialog.warningButtonEnum.single)
                    .setPositiveText(R.string.dialog_btn_confirm)
                    .setContent(R.string.post_posts_act_dialog_empty).build().show();
            return;
        }
        // 发布评论
        long commentId = mCommentInfo == null ? -1 : mCommentInfo.getCommentId();
        // commentId is -1 when no floor is quoted. The activity only closes from the success
        // callback.
        mPostData.replyPost(mPostId, commentId, postCount);
    }
}
