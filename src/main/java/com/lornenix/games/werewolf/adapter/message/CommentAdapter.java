/*
 * Binds each CommentMessageInfo (a comment together with the post it belongs to) into a list row
 * showing the commenter, an optional quoted floor, the thumb state and a summary of the post.
 * getView inflates a row only when no view is recycled, caches its child views in a ViewHolder
 * and, on every call, stores the row's data under tag_item_data. A single shared click listener
 * reads those tags to route taps to the quote, thumb, avatar and post-detail handlers. Thumbing
 * goes through a PostDetailData instance, whose success callback scans the rows of the parent
 * captured in getView and repaints the thumb of the matching row.
 */
package com.lornenix.games.werewolf.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.post.PostDetailActivity;
import com.lornenix.games.werewolf.activity.post.ReplyPostActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.posts.FigureInfo;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentMessageInfo;
import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.info.user.UserAuthInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.post.PostDetailData;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends AbsBaseAdapter<CommentMessageInfo> {

	/**
	 * The first ViewGroup passed to getView; the thumb callback searches its children, and it
	 * stays null until a row has been rendered.
	 */
	private ViewGroup mParent;

	/**
	 * One listener serves every row; it checks the type of the object under tag_item_data before
	 * dispatching, so a view whose tag was never set ignores the tap.
	 */
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {

		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
				// Quote views carry the whole message, because replying needs both the post id and
				// the comment.
				case R.id.tv_reply_quote:
				case R.id.iv_reply_quote:
					if (v.getTag(R.id.tag_item_data) instanceof CommentMessageInfo) {
						onQuoteClick((CommentMessageInfo) v.getTag(R.id.tag_item_data));
					}
					break;
				// Thumb views and the avatar carry the CommentInfo set by displayThumb and
				// displayReplyUserInfo.
				case R.id.tv_floor_lighten:
				case R.id.iv_floor_lighten:
					if (v.getTag(R.id.tag_item_data) instanceof CommentInfo) {
						onThumbClick((CommentInfo) v.getTag(R.id.tag_item_data));
					}
					break;
				case R.id.iv_avatar:
					if (v.getTag(R.id.tag_item_data) instanceof CommentInfo) {
						onAvatarClick((CommentInfo) v.getTag(R.id.tag_item_data));
					}
					break;
				// The post block carries the post id, which setTag stores as a boxed Long.
				case R.id.rel_post_info:
					if (v.getTag(R.id.tag_item_data) instanceof Long) {
						toPostDetailActivity((Long) v.getTag(R.id.tag_item_data));
					}
					break;
				default:
					break;
			}
		}
	};

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Each image kind has its own placeholder; only commenter avatars use the circular displayer.
	 */
	private DisplayImageOptions mAuthImageOptions = LoadImageUtils.getBuilder(R.mipmap.community_authentication).build();
	private DisplayImageOptions mSquareAvatarOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();
	private DisplayImageOptions mCircleAvatarOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).displayer(new CircleBitmapDisplayer()).build();

	private PostDetailData mPostDetailData;

	public CommentAdapter(Context context) {
		super(context);
		mPostDetailData = new PostDetailData(context);
		// The comment passed to onSuccess is matched against rows by comment id, not by list
		// position.
		mPostDetailData.setThumbReplyListener(new PostDetailData.IThumbReplyListener() {

			@Override
			public void onSuccess(CommentInfo info) {
				// With a known parent, it walks the attached children from last to first and
				// repaints only the first row whose comment id matches, then returns; if no
				// visible row matches, nothing is redrawn. Only a missing parent or a null info
				// falls back to redrawing the whole list.
				if (mParent != null && info != null) {
					for (int index = mParent.getChildCount() - 1; index >= 0; index--) {
						View view = mParent.getChildAt(index);
						// A row's plain tag holds its ViewHolder, and tag_item_data holds the
						// CommentInfo set in getView; both must be present for a match.
						if (view.getTag() instanceof ViewHolder && view.getTag(R.id.tag_item_data) instanceof CommentInfo) {
							CommentInfo comment = (CommentInfo) view.getTag(R.id.tag_item_data);
							if (comment.getCommentId() == info.getCommentId()) {
								displayThumb((ViewHolder) view.getTag(), info);
								return;
							}
						}
					}
				}else{
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {

			}
		});
	}

	/**
	 * Reads the message id of the last entry, and returns 0 when the list is empty or that entry
	 * is null.
	 */
	public long getLastMessageId(){
		List<CommentMessageInfo> dataSet = getDataSet();
		int size = dataSet.size();
		if(size>0){
			CommentMessageInfo info = dataSet.get(size-1);
			if(info!=null){
				return info.getMessageId();
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only the first parent is kept; later calls with a different parent do not replace it.
		if (mParent == null) {
			mParent = parent;
		}
		if (null == view) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.message_comment_item_layout, null);
			viewHolder.avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
			viewHolder.nicknameTv = (BaseEmojiTextView) view.findViewById(R.id.tv_nickname);
			viewHolder.floorNumberTv = (BaseTextView) view.findViewById(R.id.tv_floor_number);
			viewHolder.replyTimeTv = (BaseTextView) view.findViewById(R.id.tv_reply_time);
			viewHolder.officialAuthLl = view.findViewById(R.id.ll_official_auth);
			viewHolder.officialAuthIv = (ImageView) view.findViewById(R.id.iv_official_auth);
			viewHolder.officialAuthTv = (BaseTextView) view.findViewById(R.id.tv_official_auth);
			viewHolder.quoteFloorRel = (View) view.findViewById(R.id.rel_quote_floor);
			viewHolder.quoteFloorInfoTv = (BaseEmojiTextView) view.findViewById(R.id.tv_quote_floor_info);
			viewHolder.quoteFloorContentTv = (BaseEmojiTextView) view.findViewById(R.id.tv_quote_floor_content);
			viewHolder.replyContentTv = (BaseEmojiTextView) view.findViewById(R.id.tv_reply_content);
			viewHolder.floorLightenIv = (ImageView) view.findViewById(R.id.iv_floor_lighten);
			viewHolder.floorLightenTv = (BaseTextView) view.findViewById(R.id.tv_floor_lighten);
			viewHolder.replyQuoteIv = (ImageView) view.findViewById(R.id.iv_reply_quote);
			viewHolder.replyQuoteTv = (BaseTextView) view.findViewById(R.id.tv_reply_quote);
			viewHolder.introTv = (BaseEmojiTextView) view.findViewById(R.id.tv_intro);
			viewHolder.postInfoRel = view.findViewById(R.id.rel_post_info);
			viewHolder.landlordAvatarIv = (ImageView) view.findViewById(R.id.iv_landlord_avatar);
			viewHolder.landlordNicknameTv = (BaseEmojiTextView) view.findViewById(R.id.tv_landlord_nickname);
			viewHolder.landlordPostContentTv = (BaseEmojiTextView) view.findViewById(R.id.tv_landlord_post_content);
			viewHolder.spaceLine = (View) view.findViewById(R.id.v_post_item_spaceline);
			//举报
			viewHolder.reportView = (View)view.findViewById(R.id.ll_post_report);
			// The report entry is hidden in every row of this list; its underline is applied once,
			// when the row is inflated.
			viewHolder.reportView.setVisibility(View.GONE);
			viewHolder.reportTextView = (BaseTextView)view.findViewById(R.id.tv_post_report);
			viewHolder.reportTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

			// Listeners are attached once per inflated view; the data they act on is reached
			// through tags that are rebound on each call.
			viewHolder.postInfoRel.setOnClickListener(mClickListener);
			viewHolder.floorLightenIv.setOnClickListener(mClickListener);
			viewHolder.floorLightenTv.setOnClickListener(mClickListener);
			viewHolder.replyQuoteIv.setOnClickListener(mClickListener);
			viewHolder.replyQuoteTv.setOnClickListener(mClickListener);
			viewHolder.avatarIv.setOnClickListener(mClickListener);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// When data or its comment is null, the tags and text are not rebound, so a recycled view
		// keeps the content of the row it showed before.
		CommentMessageInfo data = getItem(position);
		if (data != null) {
			CommentInfo comment = data.getCommentInfo();
			if (comment != null) {

				// The thumb callback finds a row by the comment stored under this tag on the row's
				// root view.
				view.setTag(R.id.tag_item_data, comment);
				displayReplyUserInfo(viewHolder, comment);
				// The quote block is hidden unless the reply target has a positive comment id.
				displayQuoteInfo(viewHolder, comment.getReplyTo());

				viewHolder.replyTimeTv.setText(TimeFormat.getCommonFormatTime(mContext, data.getCreateTime()));
				viewHolder.floorNumberTv.setText(mContext.getString(R.string.post_detail_act_label_floor, comment.getFloor()));

				viewHolder.replyContentTv.setText(comment.getContent());

				// displayThumb also retags both thumb views with this comment, so a later tap
				// thumbs the right one.
				displayThumb(viewHolder, comment);
				viewHolder.replyQuoteIv.setTag(R.id.tag_item_data, data);
				viewHolder.replyQuoteTv.setTag(R.id.tag_item_data, data);

				// Skipped without an owner user, in which case the badge keeps its previous
				// visibility.
				displayOfficialAuth(comment.getOwnerUser(), viewHolder);
			}

			// The post summary is bound independently of the comment part.
			PostInfo postInfo = data.getPostInfo();
			if (postInfo != null) {
				displayLandlordInfo(viewHolder, postInfo);
				viewHolder.landlordPostContentTv.setText(postInfo.getContent());
				viewHolder.postInfoRel.setTag(R.id.tag_item_data, postInfo.getPostId());
				// The divider is only ever hidden here and is never made visible again.
				viewHolder.spaceLine.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * 评论人信息显示
     */
	private void displayReplyUserInfo(ViewHolder viewHolder, CommentInfo comment) {
		// Returns early when there is no comment or owner, leaving the nickname, avatar and intro
		// from a recycled row.
		if (comment == null) {
			return;
		}

		UserInfo replyUser = comment.getOwnerUser();
		if (replyUser == null) {
			return;
		}
		viewHolder.nicknameTv.setText(replyUser.getNickname());
		viewHolder.avatarIv.setTag(R.id.tag_item_data, comment);
		AvatarInfo avatarInfo = replyUser.getAvatarInfo();
		if (avatarInfo != null) {
			mImageLoader.displayImage(avatarInfo.getOriginal(), viewHolder.avatarIv, mCircleAvatarOptions);
		} else {
			// Cancelling first keeps a load still running for the recycled view's earlier avatar
			// from replacing the default image.
			mImageLoader.cancelDisplayTask(viewHolder.avatarIv);
			viewHolder.avatarIv.setImageResource(R.mipmap.public_default_pic_circular);
		}

		viewHolder.introTv.setText(replyUser.getIntro());
	}

	/**
	 * 楼主信息
     */
	private void displayLandlordInfo(ViewHolder viewHolder, PostInfo postInfo) {
		if (postInfo == null) {
			return;
		}

		UserInfo posterInfo = postInfo.getUserInfo();
		// The nickname falls back to an empty string when the post has no user.
		String nickname = "";
		if (posterInfo != null) {
			nickname = posterInfo.getNickname();
		}
		viewHolder.landlordNicknameTv.setText(nickname);

		ArrayList<FigureInfo> picList = postInfo.getPhotos();
		// The image comes from the first photo's slim URI, else the poster's small avatar; with
		// neither, null is passed and the result depends on mSquareAvatarOptions.
		String uri = null;
		if (picList != null && picList.size() > 0) {
			uri = picList.get(0).getSlim();
		} else if (posterInfo != null && posterInfo.getAvatarInfo() != null) {
			uri = posterInfo.getAvatarInfo().getSmall();
		}

		mImageLoader.displayImage(uri, viewHolder.landlordAvatarIv, mSquareAvatarOptions);
	}

	/**
	 * 引用信息显示
	 */
	private void displayQuoteInfo(ViewHolder viewHolder, CommentInfo replyTo) {
		// A comment id of zero or below counts as having no quoted floor.
		if (replyTo == null || replyTo.getCommentId() <= 0) {
			viewHolder.quoteFloorRel.setVisibility(View.GONE);
			return;
		}

		viewHolder.quoteFloorRel.setVisibility(View.VISIBLE);
		int floorNum = replyTo.getFloor();
		String nickName = replyTo.getOwnerUser() == null ? "" : replyTo.getOwnerUser().getNickname();
		// The format string receives the floor number and the quoted author's nickname, which is
		// empty when the author is missing.
		viewHolder.quoteFloorInfoTv.setText(mContext.getString(R.string.post_detail_act_label_quote_floor, floorNum, nickName));
		viewHolder.quoteFloorContentTv.setText(replyTo.getContent());
	}

	/**
	 * 点赞
	 */
	private void displayThumb(ViewHolder viewHolder, CommentInfo comment) {
		if (comment == null) {
			return;
		}
		// The selected state swaps the icon, and the text colour follows: theme when thumbed, deep
		// gray otherwise.
		if (comment.isThumb()) {
			viewHolder.floorLightenIv.setSelected(true);
			viewHolder.floorLightenTv.setTextColor(mContext.getResources().getColor(R.color.theme));
		} else {
			viewHolder.floorLightenIv.setSelected(false);
			viewHolder.floorLightenTv.setTextColor(mContext.getResources().getColor(R.color.deepgray));
		}

		// A positive count is shown as a number, so 3 shows "3", while 0 shows the lighten label
		// instead.
		if (comment.getThumb() > 0) {
			viewHolder.floorLightenTv.setText(String.valueOf(comment.getThumb()));
		} else {
			viewHolder.floorLightenTv.setText(R.string.post_detail_act_label_lighten);
		}

		viewHolder.floorLightenIv.setTag(R.id.tag_item_data, comment);
		viewHolder.floorLightenTv.setTag(R.id.tag_item_data, comment);
	}

	/**
	 * Shows the badge only for users whose auth info says they are authenticated; a null user or
	 * holder returns without changing visibility.
	 */
	private void displayOfficialAuth(UserInfo posterInfo, ViewHolder viewHolder) {
		if (posterInfo == null || viewHolder == null) {
			return;
		}
		UserAuthInfo userAuth = posterInfo.getUserAuthInfo();
		if (userAuth != null && userAuth.isAuthUser()) {
			viewHolder.officialAuthTv.setText(userAuth.getInfo());
			viewHolder.officialAuthLl.setVisibility(View.VISIBLE);
			viewHolder.officialAuthIv.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(userAuth.getImg(), viewHolder.officialAuthIv, mAuthImageOptions);
		} else {
			viewHolder.officialAuthLl.setVisibility(View.GONE);
			viewHolder.officialAuthIv.setVisibility(View.GONE);
		}

	}

	/**
	 * 跳转至话题内容页
	 */
	private void toPostDetailActivity(long postId) {
		// Post ids of zero or below are rejected, as is a restricted context.
		if (mContext == null || mContext.isRestricted() || postId <= 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, PostDetailActivity.class);
		// FLAG_ACTIVITY_SINGLE_TOP reuses the detail screen when it is already at the top of the
		// stack instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("post_id", postId);
		mContext.startActivity(intent);
	}

	private void onThumbClick(CommentInfo comment) {
		if (comment == null) {
			return;
		}
		UserInfo user = comment.getOwnerUser();
		// Compares the comment owner with the logged-in user id, and returns silently for the
		// user's own comment.
		if (user != null && UserBaseInfo.getUserId() == user.getUserId()) {
			//自己的评论不需要点赞
			return;
		}

		if (comment.isThumb()) { // 如果已点赞过，提示不能取消
			new WarningDialog.Builder(mContext).setButtonEnum(WarningDialog.warningButtonEnum.single).setPositiveText(R.string.dialog_btn_confirm).setContent(R.string.post_detail_act_dialog_thumb).build().show();
		} else {
			// The result arrives asynchronously in the IThumbReplyListener registered in the
			// constructor.
			mPostDetailData.thumbReply(comment);
		}
	}

	/**
	 * A reply needs a post and a comment that both have positive ids; a comment flagged as in the
	 * blacklist shows a dialog instead of opening the reply screen.
	 */
	private void onQuoteClick(CommentMessageInfo message) {
		if ((null == mContext) || (null == message) || mContext.isRestricted()) {
			return;
		}
		PostInfo postInfo = message.getPostInfo();
		if (postInfo == null || postInfo.getPostId() <= 0) {
			return;
		}
		CommentInfo comment = message.getCommentInfo();
		if (comment == null || comment.getCommentId() <= 0) {
			return;
		}
		if (comment.isInBlack()) {
			new WarningDialog.Builder(mContext).setButtonEnum(WarningDialog.warningButtonEnum.single).setContent(mContext.getString(R.string.post_detail_act_inBlack)).build().show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, ReplyPostActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("post_id", postInfo.getPostId());
			// The full CommentInfo goes along as the "comment_info" extra, so the reply screen
			// receives the comment being quoted.
			intent.putExtra("comment_info", comment);
			mContext.startActivity(intent);
		}
	}

	private void onAvatarClick(CommentInfo comment) {
		// Passes the whole comment with a false flag to the shared profile jump.
		JumpUtils.jumpToPersonalInfo(mContext, comment, false);
	}

	/**
	 * Child views are looked up once per inflated row and reused through the row's plain tag.
	 */
	static class ViewHolder {
		ImageView avatarIv;
		BaseTextView floorNumberTv;
		BaseEmojiTextView nicknameTv;
		BaseTextView replyTimeTv;
		View officialAuthLl;
		ImageView officialAuthIv;
		BaseTextView officialAuthTv;
		BaseEmojiTextView replyContentTv;
		ImageView floorLightenIv;
		BaseTextView floorLightenTv;
		ImageView replyQuoteIv;
		BaseTextView replyQuoteTv;
		BaseEmojiTextView introTv;
		View quoteFloorRel;
		BaseEmojiTextView quoteFloorInfoTv;
		BaseEmojiTextView quoteFloorContentTv;
		View postInfoRel;
		ImageView landlordAvatarIv;
		BaseEmojiTextView landlordNicknameTv;
		BaseEmojiTextView landlordPostContentTv;
		View spaceLine;
		View reportView;
		BaseTextView reportTextView;
	}
}
