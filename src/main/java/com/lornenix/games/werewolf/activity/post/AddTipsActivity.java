/*
 * Runs the screen where the user types a short tip message for one post and sends it through
 * PostData.addTips. initValue needs a positive "post_id" extra; without one the activity closes
 * straight away. The text watcher recounts the input on every edit and turns the title bar's
 * right-hand send text off above 40 characters. That send text and the keyboard Enter key both go
 * through onReplyClick, which only sends while the button is enabled and the trimmed text is
 * non-empty. A successful send broadcasts the post id and remaining diamonds over EventProxy and
 * then closes the screen.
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
import com.lornenix.games.werewolf.model.post.PostData;
import com.lornenix.ui.application.base.BaseTextWatcher;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEmojiEditText;
import com.lornenix.ui.widget.textview.BaseTextView;

public class AddTipsActivity extends BaseActivity{
	/**
	 * Starts at 0, which also serves as the default for the missing extra, so an absent or
	 * non-positive id makes initValue finish.
	 */
	private long mPostId = 0;             // 帖子ID
	private PostData mPostData;           // 帖子数据

	private BaseEmojiEditText mPostContentEt;      // 输入内容
	private BaseTextView mInputCountTv;            // 已输入
	private BaseTextView mMaxInputCountTv;         // 最多输入

	/**
	 * Inputs longer than this disable the send text; exactly 40 characters is still accepted.
	 */
	private final int MAX_POST_INPUT_COUNT = 40;     // 最大输入数
	private int mAlertColor = 0;                   // 有错误色
	private int mNormalColor = 0;                  // 默认颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_tips);
	}

	@Override
	protected boolean initValue() {
		super.initValue();

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return false;
		}

		// A missing extra returns the current value 0, which fails the check below.
		mPostId = intent.getLongExtra("post_id", mPostId);
		if (mPostId <= 0) {
			finish();
			return false;
		}

		// 帖子数据请求
		mPostData = new PostData(this);
		
		// 红色颜色值
		mAlertColor = getResources().getColor(R.color.alert);
		mNormalColor = getResources().getColor(R.color.lightgray);
		return true;
	}

	@Override
	protected void initView() {
		super.initView();

		//初始化标题
		mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
		mTitleBar.setTitleText(R.string.post_detail_act_label_tips);
		mTitleBar.setRightText(R.string.post_detail_act_label_tips);

		//初始化输入框
		mPostContentEt = (BaseEmojiEditText) findViewById(R.id.et_post_content);
		// 已输入
		mInputCountTv = (BaseTextView) findViewById(R.id.tv_input_count);
		// 最多输入
		mMaxInputCountTv = (BaseTextView) findViewById(R.id.tv_max_input_count);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		// 返回
		mTitleBar.setLeftIconClick(new OnBaseClickListener() {
			@Override
			public void onBaseClick(View v) {
				onBackPressed();
			}
		});

		// 右上角文本
		mTitleBar.setRightTextClick(new OnBaseClickListener() {
			@Override
			public void onBaseClick(View v) {
				onReplyClick();
			}
		});

		// 内容文本
		mPostContentEt.addTextChangedListener(new BaseTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				setInputCount(s.toString());
			}

		});

		// 输入法回车
		mPostContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a hardware-style Enter release sends; editor actions that arrive with a
				// null KeyEvent are ignored.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					onReplyClick();
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

		// 打赏请求回调
		mPostData.setAddTipsListener(new PostData.IAddTipsListener() {

			@Override
			public void onSuccess(long postId, int remainDiamond) {
				// Passes the post id and the server's remaining diamond count to event subscribers
				// before this screen closes.
				EventProxy.notifyEvent(IEventConstant.EVENT_ADD_TIPS_SUCCESS, postId, remainDiamond);

				//提示成功
				showHintToast(R.string.add_tips_act_toast_success);
				finish();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				//显示失败警告
				showWarnToast(errMsg);
			}
		});

	}

    @Override
    protected void refreshUI() {
        super.refreshUI();

        mMaxInputCountTv.setText("/"+ MAX_POST_INPUT_COUNT);
        // Clearing the text fires the watcher once the listener is attached, which resets the
        // counter to 0 and re-enables the send text.
        mPostContentEt.setText("");
    }

    @Override
    public void onBackPressed() {
        // 当输入框不为空
        if (mPostContentEt.length() > 0) {
            WarningDialog dialog = new WarningDialog.Builder(this)
                    .setButtonEnum(WarningDialog.warningButtonEnum.both)  // 双按钮
                    .setContent(R.string.post_posts_act_dialog_back)
                    .setPositiveText(R.string.dialog_btn_sign_out)        // "确定"按钮
                    .setNegativeText(R.string.dialog_btn_cancel)          // "取消"按钮
                    .setListener(new WarningDialog.SimpleWarningDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            AddTipsActivity.this.finish();
                        }
                    })
                    .build();
            dialog.show();
        } else {
            finish();
        }
    }

	/**
	 * 调整输入字数
	 */
	private void setInputCount(String input) {
		// For example, 41 characters disables the send text and turns the counter to the alert
		// colour, while 40 keeps it enabled in light gray.
		int inputCount = input == null ? 0 : input.length();

		if (inputCount > MAX_POST_INPUT_COUNT) {
			mTitleBar.setRightTextEnabled(false);
			mInputCountTv.setTextColor(mAlertColor);
		} else {
			mTitleBar.setRightTextEnabled(true);
			mInputCountTv.setTextColor(mNormalColor);
		}

		mInputCountTv.setText(String.valueOf(inputCount));
	}

	// 回复
	private void onReplyClick() {
		// The enabled state stands for the length check, so over-long text never reaches the
		// server, including when Enter is pressed.
		if (mTitleBar.isRightTextEnabled()){
			// Because the text is trimmed, input made only of whitespace counts as empty and opens
			// the empty-content dialog.
			String tipsContent = mPostContentEt.getText().toString().trim();

			if (TextUtils.isEmpty(tipsContent)) {
                WarningDialog dialog = new WarningDialog.Builder(this)
                        .setButtonEnum(WarningDialog.warningButtonEnum.single) // 单按钮
                        .setPositiveText(R.string.dialog_btn_confirm)          // "确定"按钮
                        .setContent(R.string.post_posts_act_dialog_empty)
                        .build();

                // 显示内容为空对话框
                dialog.show();
			} else {
                //发送打赏
				mPostData.addTips(mPostId, tipsContent);
			}
		}
	}

}
