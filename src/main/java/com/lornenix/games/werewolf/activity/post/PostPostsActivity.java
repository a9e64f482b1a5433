/*
 * Builds a new post from text of up to 200 characters plus up to 9 photos shown in a grid. Posting
 * without photos sends the text straight through PostData. With photos, it first uploads their
 * paths through FileUploadManger while an upload-progress screen follows EventProxy events. The
 * upload's transaction id is then posted together with the text. The grid opens the album picker
 * from its add cell, or a preview of the tapped photo. Both screens return to onActivityResult,
 * which replaces the selected photos or removes deselected ones in the shared adapter.
 */
package com.lornenix.games.werewolf.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BasePermissionActivity;
import com.lornenix.games.werewolf.activity.photo.PhotoPreviewActivity;
import com.lornenix.games.werewolf.adapter.post.PostPostsAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.InnerGridView;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.common.upload.FileUploadManger;
import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.model.post.PostData;
import com.lornenix.games.werewolf.tools.photo.PhotoJumpUtils;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.ui.application.base.BaseTextWatcher;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.application.base.OnBaseItemClickListener;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEmojiEditText;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class PostPostsActivity extends BasePermissionActivity {
	private PostData mPostData;            // 帖子数据
	/**
	 * Uploads the photo files; its success callback is where a post with photos is actually sent.
	 */
	private FileUploadManger mFileUploadManger;
	private PhotoJumpUtils mPhotoJumpUtils;
	/**
	 * Holds the chosen PhotoInfo list that posting, the back check and both activity results read
	 * and change.
	 */
	private PostPostsAdapter mAdapter;     // 帖子图片

	private BaseEmojiEditText mPostContentEt;      // 输入内容
	private InnerGridView mPostFigureGv;           // 图片网格
	private BaseTextView mInputCountTv;            // 已输入
	private BaseTextView mMaxInputCountTv;         // 最多输入

	private final int MAX_POST_INPUT_COUNT = 200;     // 最大输入数
	/**
	 * Passed to the album picker as the selection limit.
	 */
	private final int MAX_POST_FIGURE_COUNT = 9;      // 最大图片量
	private int mAlertColor = 0;                   // 有错误色
	private int mNormalColor = 0;                  // 默认颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_posts);
	}

	@Override
	protected boolean initValue() {
		super.initValue();

		// 帖子数据请求
		mPostData = new PostData(this);
		// 帖子图片初始化
		mAdapter = new PostPostsAdapter(this);
		// 相片选择跳转类
		mPhotoJumpUtils = new PhotoJumpUtils(this);
		// 文件上传类
		mFileUploadManger = new FileUploadManger(this);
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
		mTitleBar.setTitleText(R.string.post_posts_act_title);
		mTitleBar.setRightText(R.string.post_posts_act_subtitle);

		// 输入框文本
		mPostContentEt = (BaseEmojiEditText) findViewById(R.id.et_post_content);
		// 已输入
		mInputCountTv = (BaseTextView) findViewById(R.id.tv_input_count);
		// 最多输入
		mMaxInputCountTv = (BaseTextView) findViewById(R.id.tv_max_input_count);
		// 图片网格
		mPostFigureGv = (InnerGridView) findViewById(R.id.gv_post_figure);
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
				onPostClick();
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
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					onPostClick();
				}
				return false;
			}
		});

		// 图片上传监听
		mFileUploadManger.setUploadListener(new FileUploadManger.IUploadListener() {
			@Override
			public void onSuccess(int tranId) {
				// The progress panel is closed on both success and failure so it never stays open
				// after an upload ends.
				EventProxy.notifyEvent(IEventConstant.EVENT_CLOSE_UPLOAD_PANEL);

				String postContent = mPostContentEt.getText().toString().trim();
				// Posts that have photos but no text get a default content string, because the
				// upload branch runs even when the trimmed text is empty.
				if (TextUtils.isEmpty(postContent)) {
					postContent = getString(R.string.post_posts_act_default_content);
				}
				mPostData.postPosts(tranId, postContent);
			}

			@Override
			public void onPercent(double current) {
				// The cast truncates, so a progress of 42.7 is sent as 42.
				EventProxy.notifyEvent(IEventConstant.EVENT_UPLOAD_PROGRESS, (int)current);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				EventProxy.notifyEvent(IEventConstant.EVENT_CLOSE_UPLOAD_PANEL);

				// Only a forbidden-post error that carries a message shows that message in a
				// dialog; every other failure, of any code, shows the generic network-busy toast.
				if (ServerErrorCodeConfig.POST_FORBIDDEN_EXCEPTION == errCode
						&& !TextUtils.isEmpty(errMsg)) {
					WarningDialog dialog = new WarningDialog.Builder(PostPostsActivity.this)
							.setButtonEnum(WarningDialog.warningButtonEnum.single) // 单按钮
							.setContent(errMsg)
							.build();

					dialog.show();
				} else {
					//显示网络失败警告
					showWarnToast(R.string.error_network_busy);
				}
			}
		});

		// 发贴请求回调
		mPostData.setPostPostsListener(new IBaseNotReturnListener() {
			@Override
			public void onSuccess() {
				//提示发表成功
				showHintToast(R.string.post_posts_act_toast_success);
				finish();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// The same forbidden-post rule as the upload failure applies, with one extra case
				// below for a user on the blacklist.
				if (ServerErrorCodeConfig.POST_FORBIDDEN_EXCEPTION == errCode
						&& !TextUtils.isEmpty(errMsg)) {
					WarningDialog dialog = new WarningDialog.Builder(PostPostsActivity.this)
							.setButtonEnum(WarningDialog.warningButtonEnum.single) // 单按钮
							.setContent(errMsg)
							.build();

					dialog.show();
					// 被拉黑
				} else if(ServerErrorCodeConfig.ALREADY_IN_BLACK_LIST == errCode) {
					WarningDialog dialog = new WarningDialog.Builder(PostPostsActivity.this)
							.setButtonEnum(WarningDialog.warningButtonEnum.single) // 单按钮
							.setContent(R.string.post_detail_act_inBlack)
							.build();

					dialog.show();
				} else {
					//显示网络失败警告
					showWarnToast(R.string.error_network_busy);
				}
			}
		});

		mPostFigureGv.setOnItemClickListener(new OnBaseItemClickListener() {
			@Override
			public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Photo cells carry their PhotoInfo as a tag and open the preview; an untagged
				// last cell opens the album, and any other untagged cell does nothing.
				if (view.getTag(R.id.tag_item_data) instanceof PhotoInfo) {
					PhotoInfo info = (PhotoInfo) view.getTag(R.id.tag_item_data);
					onGridItemClick(info.getPhotoPath());
				} else if (position == mAdapter.getCount() - 1) {
					// 点击最后一个时(即显示增加图片的时候)
					onGridItemClick(null);
				}
			}
		});
	}

	@Override
	protected void refreshUI() {
		super.refreshUI();

		mMaxInputCountTv.setText("/"+ MAX_POST_INPUT_COUNT);
		mPostContentEt.setText("");

		// 添加默认图片
		mPostFigureGv.post(new Runnable() {
			@Override
			public void run() {
				mPostFigureGv.setAdapter(mAdapter);
			}
		});
	}
	
    @Override
    public void onBackPressed() {
    	// 当输入框或者图片不为空
    	if (mPostContentEt.length() > 0 || mAdapter.getCount() > 1) {
            WarningDialog dialog = new WarningDialog.Builder(this)
                    .setButtonEnum(WarningDialog.warningButtonEnum.both)  // 双按钮
                    .setContent(R.string.post_posts_act_dialog_back)
                    .setPositiveText(R.string.dialog_btn_sign_out)        // "确定"按钮
                    .setNegativeText(R.string.dialog_btn_cancel)          // "取消"按钮
                    .setListener(new WarningDialog.SimpleWarningDialogListener() {
                        @Override
                        public void onPositiveClick() {
                        	PostPostsActivity.this.finish();
                        }
                    })
                    .build();
			dialog.show();
        } else {
            finish();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//  相册返回
		if (IntentCode.REQUEST_CODE_ALBUM_LIST == requestCode) {
			if (RESULT_OK == resultCode) {
				// The returned selection replaces the adapter's whole data set; a null result
				// intent passes null.
				ArrayList<PhotoInfo> dataSet = data == null ? null : data.getParcelableArrayListExtra("selected_photos");

				mAdapter.setDataSet(dataSet);
			}
			// 预览返回
		} else if (IntentCode.REQUEST_CODE_PHOTO_DESELECT == requestCode) {
			if (RESULT_OK == resultCode && data != null) {
				ArrayList<String> photoPathArray = data.getStringArrayListExtra("photo_deselect");

				if (photoPathArray == null || photoPathArray.size() <= 0) {
					return;
				}

				List<PhotoInfo> dataSet = mAdapter.getDataSet();
				for (String photoPath : photoPathArray) {
					if (!TextUtils.isEmpty(photoPath)) {
						// The backward scan stops at its first hit, so each returned path removes
						// at most one entry, the last matching one; a path listed twice removes
						// two.
						for (int i = dataSet.size() - 1; i >= 0; i--) {
							PhotoInfo info = dataSet.get(i);
							if (info != null && photoPath.equals(info.getPhotoPath())) {
								dataSet.remove(i);
								break;
							}
						}
					}
				}

				// The removals were made on the list returned by getDataSet, so the adapter is
				// told to redraw afterwards.
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 调整输入字数
	 */
	private void setInputCount(String input) {
		int inputCount = input == null ? 0 : input.length();

		if (inputCount > MAX_POST_INPUT_COUNT) {
			mTitleBar.setRightTextEnabled(false);
			// The colour is only set when it differs, which avoids resetting it on every
			// keystroke.
			if (mInputCountTv.getCurrentTextColor() != mAlertColor) {
				mInputCountTv.setTextColor(mAlertColor);
			}
		} else {
			mTitleBar.setRightTextEnabled(true);
			if (mInputCountTv.getCurrentTextColor() != mNormalColor) {
				mInputCountTv.setTextColor(mNormalColor);
			}
		}

		mInputCountTv.setText(String.valueOf(inputCount));
	}

	/**
	 * 点击发表
	 */
	private void onPostClick() {
		if (mTitleBar.isRightTextEnabled()) {

			String postCount = mPostContentEt.getText().toString().trim();
			List<PhotoInfo> dataSet = mAdapter.getDataSet();

			// The empty dialog appears only when the trimmed text and the photo list are both
			// empty; either one alone is enough to post.
			if (TextUtils.isEmpty(postCount) && CollectionUtils.isEmpty(dataSet)) {
                WarningDialog dialog = new WarningDialog.Builder(this)
                        .setButtonEnum(WarningDialog.warningButtonEnum.single) // 单按钮
                        .setPositiveText(R.string.dialog_btn_confirm)          // "确定"按钮
                        .setContent(R.string.post_posts_act_dialog_empty)
                        .build();

                // 显示内容为空对话框
                dialog.show();
			} else {
				// 图片不为空
				if (!CollectionUtils.isEmpty(dataSet)) {
					// Only the file paths are uploaded, in adapter order.
					ArrayList<String> figureArray = new ArrayList<String>();
					for (PhotoInfo info : dataSet) {
						figureArray.add(info.getPhotoPath());
					}
                    //显示发贴loading
                    JumpUtils.openUploadProgress(this);
                    mFileUploadManger.upload(figureArray);
				} else {
					// 发贴
                    mPostData.postPosts(postCount);
				}
			}
		}
	}

	/**
	 * 点击九宫格图片
	 */
	private void onGridItemClick(String figurePath) {
		// 点击最后一个时(即显示增加图片的时候)
		if (TextUtils.isEmpty(figurePath)) {
            // The current selection is passed along so the album can show what is already chosen;
            // its result comes back as REQUEST_CODE_ALBUM_LIST.
            mPhotoJumpUtils.openAlbumList(MAX_POST_FIGURE_COUNT, mAdapter.getDataSet(), false);
		} else {
			int index = 0;
			List<PhotoInfo> photos = mAdapter.getDataSet();
			ArrayList<String> photoPaths = new ArrayList<String>();
			int size = photos.size();
			for (int i = 0; i < size; i++) {
				PhotoInfo info = photos.get(i);
				if (info != null) {
					String photoPath = info.getPhotoPath();
					// If the path appears more than once the last match wins, and a path that is
					// not found leaves the index at 0.
					if (figurePath.equals(photoPath)) {
						index = i;
					}
					photoPaths.add(photoPath);
				}
			}

			Intent intent = new Intent();
			intent.setClass(this, PhotoPreviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Opens the preview with deselection turned on; the removed paths come back under
			// "photo_deselect" with REQUEST_CODE_PHOTO_DESELECT.
			intent.putExtra("photo_deselect_state", true);
			intent.putExtra("photo_selected_index", index);
			intent.putStringArrayListExtra("photo_list_array", photoPaths);
			startActivityForResult(intent, IntentCode.REQUEST_CODE_PHOTO_DESELECT);
		}
	}
}
