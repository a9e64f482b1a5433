/*
 * Shows a post's reply floors as list rows, with the special (hot) entries first and the ordinary
 * floors after them. Each row shows the author, any quoted floor, the time, the floor number, the
 * content and the like state. getView stores each row's CommentInfo under tag_item_data on the row
 * and on its clickable children, and one shared click listener reads that tag back to route like,
 * reply, avatar and report taps. A like goes through PostDetailData. Its success callback patches
 * both data sets, then repaints only the visible rows with the same comment id, using the parent
 * captured in getView.
 */
package com.lornenix.games.werewolf.adapter.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.post.ReplyPostActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseDoubleAdapter;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;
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
import com.lornenix.ui.widget.titleview.ListTitleView;

import java.util.ArrayList;

/**
 * 帖子详情界面，楼层列表Adapter
 */
public class PostDetailAdapter extends AbsBaseDoubleAdapter<CommentInfo> {

	/**
	 * Caches the row's child views so reused rows skip findViewById. It is stored as the row's
	 * plain tag, while the row's comment goes under tag_item_data.
	 */
	static class ViewHolder {
		ListTitleView itemTitle;
		ImageView avatarIv;
		BaseEmojiTextView nicknameTv;
		BaseTextView floorNumberTv;
		BaseTextView replyTimeTv;
		View officialAuthLl;
		ImageView officialAuthIv;
		BaseTextView officialAuthTv;
		View quoteFloorRel;
		BaseEmojiTextView quoteFloorInfoTv;
		BaseEmojiTextView quoteFloorContentTv;
		BaseEmojiTextView replyContentTv;
		ImageView floorLightenIv;
		BaseTextView floorLightenTv;
		ImageView replyQuoteIv;
		BaseTextView replyQuoteTv;
		BaseTextView reportTextView;
		BaseEmojiTextView introTv;
		View infoAreaRel;
		View spaceLineView;
		View reportView;
	}

	private ImageLoader mImageLoader;
	private DisplayImageOptions mAvatarImageOptions;
	private DisplayImageOptions mAuthImageOptions;
	/**
	 * Post id passed to the reply screen; onQuoteClick ignores taps while this is zero or
	 * negative.
	 */
	private long mPostId = 0L;
	/**
	 * First parent given to getView. The like callback walks its children to repaint matching
	 * rows, and falls back to notifyDataSetChanged while it is still null.
	 */
	private ViewGroup mParent;
	private PostDetailData mPostDetailData;

	public PostDetailAdapter(Context context, long postId) {
		super(context);
		this.mPostId = postId;
		this.mImageLoader = ImageLoader.getInstance();
		this.mAuthImageOptions = LoadImageUtils.getBuilder(R.mipmap.community_authentication).build();
		this.mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
				.displayer(new CircleBitmapDisplayer()).build();

		mPostDetailData = new PostDetailData(context);
		// onSuccess copies the liked flag (as 1 or 0) and the count into the first entry with the
		// same comment id in each data set, so later binds show the new state.
		mPostDetailData.setThumbReplyListener(new PostDetailData.IThumbReplyListener() {
			@Override
			public void onSuccess(final CommentInfo info) {
				if (info != null) {
					ArrayList<CommentInfo> specialSet = getSpecialDataSet();
					for (CommentInfo tempInfo : specialSet) {
						if (tempInfo != null && tempInfo.getCommentId() == info.getCommentId()) {
							tempInfo.setIsThumb(info.isThumb() ? 1 : 0);
							tempInfo.setThumb(info.getThumb());
							break;
						}
					}
					ArrayList<CommentInfo> dataSet = getOrdinaryDataSet();
					for (CommentInfo tempInfo : dataSet) {
						if (tempInfo != null && tempInfo.getCommentId() == info.getCommentId()) {
							tempInfo.setIsThumb(info.isThumb() ? 1 : 0);
							tempInfo.setThumb(info.getThumb());
							break;
						}
					}
				}
				// Walks the attached children from last to first. Only rows tagged with both a
				// ViewHolder and a CommentInfo with the liked id are redrawn, and other rows keep
				// their state.
				if (mParent != null && info != null) {
					for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
						View view = mParent.getChildAt(i);
						if (view.getTag() instanceof ViewHolder
								&& view.getTag(R.id.tag_item_data) instanceof CommentInfo) {
							CommentInfo curInfo = (CommentInfo) view.getTag(R.id.tag_item_data);
							if (curInfo.getCommentId() == info.getCommentId()) {
								ViewHolder holder = (ViewHolder) view.getTag();
								displayThumb(holder, info);
							}
						}
					}
				} else {
					notifyDataSetChanged();
				}
			}

			// A failed like changes neither data nor views.
			@Override
			public void onFailure(int errCode, String errMsg) {
			}
		});
	}

	public void setPostId(long postId) {
		this.mPostId = postId;
	}

	/**
	 * Reports one row when there is no data so the list is never empty; getView hides the info
	 * area when that row's item is null.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		return (0 == count) ? 1 : count;
	}

	/**
	 * 获取最后的楼层
	 */
	public long getLastFloor() {
		// Uses only the ordinary set, so hot entries never count. Returns 0 when that set is empty
		// or its last entry is null.
		ArrayList<CommentInfo> infoList = getOrdinaryDataSet();
		if (infoList.size() > 0) {
			CommentInfo info = infoList.get(infoList.size() - 1);
			if (info != null) {
				return info.getFloor();
			}
		}
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Keeps the first parent seen; later calls do not replace it.
		if (null == mParent) {
			mParent = parent;
		}
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.post_detail_item_layout, null);
			holder.itemTitle = (ListTitleView) convertView.findViewById(R.id.ltv_list_item_title);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nicknameTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_nickname);
			holder.floorNumberTv = (BaseTextView) convertView.findViewById(R.id.tv_floor_number);
			holder.replyTimeTv = (BaseTextView) convertView.findViewById(R.id.tv_reply_time);
			holder.officialAuthLl = convertView.findViewById(R.id.ll_official_auth);
			holder.officialAuthIv = (ImageView) convertView.findViewById(R.id.iv_official_auth);
			holder.officialAuthTv = (BaseTextView) convertView.findViewById(R.id.tv_official_auth);
			holder.quoteFloorRel = convertView.findViewById(R.id.rel_quote_floor);
			holder.quoteFloorInfoTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_quote_floor_info);
			holder.quoteFloorContentTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_quote_floor_content);
			holder.replyContentTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_reply_content);
			holder.floorLightenIv = (ImageView) convertView.findViewById(R.id.iv_floor_lighten);
			holder.floorLightenTv = (BaseTextView) convertView.findViewById(R.id.tv_floor_lighten);
			holder.replyQuoteIv = (ImageView) convertView.findViewById(R.id.iv_reply_quote);
			holder.replyQuoteTv = (BaseTextView) convertView.findViewById(R.id.tv_reply_quote);
			holder.introTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_intro);
			holder.infoAreaRel = convertView.findViewById(R.id.rel_info_area);
			holder.spaceLineView = convertView.findViewById(R.id.v_post_item_spaceline);
			holder.reportView = convertView.findViewById(R.id.ll_post_report);
			holder.reportTextView = (BaseTextView)convertView.findViewById(R.id.tv_post_report);
			// Underlines the report label.
			holder.reportTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Listeners are attached once per inflated row, because the handler reads the comment
			// from the view's tag at click time.
			holder.floorLightenIv.setOnClickListener(this.mClickListener);
			holder.floorLightenTv.setOnClickListener(this.mClickListener);
			holder.replyQuoteIv.setOnClickListener(this.mClickListener);
			holder.replyQuoteTv.setOnClickListener(this.mClickListener);
			holder.avatarIv.setOnClickListener(this.mClickListener);
			holder.reportView.setOnClickListener(this.mClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentInfo info = getItem(position);
		if (null != info) {
			// Lets the like callback find this row by comment id.
			convertView.setTag(R.id.tag_item_data, info);
			holder.infoAreaRel.setVisibility(View.VISIBLE);
			displayListTitle(holder, position);
			displayReplyUserInfo(holder, info);
			// The quoted floor is the comment's reply target.
			displayQuoteInfo(holder, info.getReplyTo());
			holder.replyTimeTv.setText(TimeFormat.getCommonFormatTime(mContext, info.getCreateTime()));
			holder.floorNumberTv.setText(mContext.getString(R.string.post_detail_act_label_floor, info.getFloor()));
			holder.replyContentTv.setText(info.getContent());
			displayThumb(holder, info);
			// Re-tagging on every bind makes a recycled row act on the comment it shows now.
			holder.replyQuoteIv.setTag(R.id.tag_item_data, info);
			holder.replyQuoteTv.setTag(R.id.tag_item_data, info);
			// Hides the divider only on the final row. For example, with 3 hot and 10 ordinary
			// entries, that is position 12.
			if (position == getCount() - 1) {
				holder.spaceLineView.setVisibility(View.GONE);
			} else {
				holder.spaceLineView.setVisibility(View.VISIBLE);
			}
		} else {
			// A null item hides the info area, and nothing else is rebound.
			holder.infoAreaRel.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shows a header only at position 0 and at position specialSize. With 2 hot entries, position
	 * 0 gets the hot header with dividers on both sides and position 2 the ordinary header. With
	 * none, position 0 meets both tests and gets the ordinary header.
	 */
	private void displayListTitle(ViewHolder holder, int position) {
		int specialSize = getSpecialCount();
		if (0 == position || specialSize == position) {
			holder.itemTitle.setVisibility(View.VISIBLE);
			if (0 == specialSize || position == specialSize) {
				// 普通楼层
				holder.itemTitle.setLeftIconView(R.mipmap.post_commentlist);
				holder.itemTitle.setTitleText(R.string.post_detail_act_item_title);
				holder.itemTitle.setDividerType(ListTitleView.DividerType.bottom);
			} else {
				// 热评楼层
				holder.itemTitle.setLeftIconView(R.mipmap.post_lighten);
				holder.itemTitle.setTitleText(R.string.post_detail_act_item_title_hot);
				holder.itemTitle.setDividerType(ListTitleView.DividerType.both);
			}
		} else {
			holder.itemTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Every field is set only when the comment has an owner user. The badge shows only for an auth
	 * user, and the avatar loads only when avatar info exists. The avatar and report views are
	 * tagged here, so their taps depend on an owner user.
	 */
	private void displayReplyUserInfo(ViewHolder holder, CommentInfo info) {
		if (null != info) {
			UserInfo user = info.getOwnerUser();
			if (null != user) {
				UserAuthInfo authInfo = user.getUserAuthInfo();
				if (null != authInfo && authInfo.isAuthUser()) {
					holder.officialAuthTv.setText(authInfo.getInfo());
					holder.officialAuthLl.setVisibility(View.VISIBLE);
					holder.officialAuthIv.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(authInfo.getImg(), holder.officialAuthIv, this.mAuthImageOptions);
				} else {
					holder.officialAuthLl.setVisibility(View.GONE);
					holder.officialAuthIv.setVisibility(View.GONE);
				}
				holder.nicknameTv.setText(user.getNickname());
				holder.avatarIv.setTag(R.id.tag_item_data, info);
				AvatarInfo avatarInfo = user.getAvatarInfo();
				if (null != avatarInfo) {
					mImageLoader.displayImage(avatarInfo.getSmall(), holder.avatarIv, this.mAvatarImageOptions);
				}
				holder.introTv.setText(user.getIntro());
				holder.reportView.setTag(R.id.tag_item_data, info);
			}
		}
	}

	/**
	 * Shows the quote box only for a reply target with a positive id. A missing owner gives an
	 * empty name in the floor-and-name label.
	 */
	private void displayQuoteInfo(ViewHolder holder, CommentInfo info) {
		if (null != info && info.getCommentId() > 0) {
			holder.quoteFloorRel.setVisibility(View.VISIBLE);
			int floorNum = info.getFloor();
			String name = info.getOwnerUser() == null ? "" : info.getOwnerUser().getNickname();
			holder.quoteFloorInfoTv.setText(mContext.getString(R.string.post_detail_act_label_quote_floor, floorNum,
					name));
			holder.quoteFloorContentTv.setText(info.getContent());
		} else {
			holder.quoteFloorRel.setVisibility(View.GONE);
		}
	}

	/**
	 * A liked comment gets a selected icon and the theme color. The count shows when positive,
	 * otherwise the like label. Called from getView and from the like callback, and it re-tags
	 * both like views.
	 */
	private void displayThumb(ViewHolder holder, CommentInfo info) {
		if (null != info) {
			if (info.isThumb()) {
				holder.floorLightenIv.setSelected(true);
				holder.floorLightenTv.setTextColor(mContext.getResources().getColor(R.color.theme));
			} else {
				holder.floorLightenIv.setSelected(false);
				holder.floorLightenTv.setTextColor(mContext.getResources().getColor(R.color.deepgray));
			}
			if (info.getThumb() > 0) {
				holder.floorLightenTv.setText(String.valueOf(info.getThumb()));
			} else {
				holder.floorLightenTv.setText(R.string.post_detail_act_label_lighten);
			}
			holder.floorLightenIv.setTag(R.id.tag_item_data, info);
			holder.floorLightenTv.setTag(R.id.tag_item_data, info);
		}
	}

	/**
	 * 为我点赞
	 */
	private void onThumbClick(CommentInfo info) {
		// Taps on the user's own comment are ignored. An already liked comment only shows a
		// single-button dialog, so a like is never undone here. Otherwise thumbReply sends it, and
		// the result arrives through the listener set in the constructor.
		if (info != null) {
			UserInfo userInfo = info.getOwnerUser();
			// 用户不能给自己点赞
			if (userInfo != null && UserBaseInfo.getUserId() == userInfo.getUserId()) {
				return;
			} else {
				if (info.isThumb()) {
					new WarningDialog.Builder(mContext)
							.setButtonEnum(WarningDialog.warningButtonEnum.single)
							.setPositiveText(R.string.dialog_btn_confirm)
							.setContent(R.string.post_detail_act_dialog_thumb).build()
							.show();
				} else {
					mPostDetailData.thumbReply(info);
				}
			}
		}
	}

	/**
	 * 回复
	 */
	private void onQuoteClick(CommentInfo info) {
		// Needs a context, a positive post id and a comment with a positive id; otherwise the tap
		// does nothing.
		if (mContext != null && mPostId > 0 && info != null && info.getCommentId() > 0L) {
			if (info.isInBlack()) {
				new WarningDialog.Builder(mContext)
						.setButtonEnum(WarningDialog.warningButtonEnum.single)
						.setContent(mContext.getString(R.string.post_detail_act_inBlack)).build()
						.show();
			} else {
				// 判断用户是否被禁言,true可以回复
				if (UserBaseInfo.isAllowedReply()) {
					// Opens the reply screen with the post id and quoted comment as the "post_id"
					// and "comment_info" extras. SINGLE_TOP reuses that screen if it is already on
					// top.
					Intent intent = new Intent();
					intent.setClass(mContext, ReplyPostActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("post_id", mPostId);
					intent.putExtra("comment_info", info);
					mContext.startActivity(intent);
				} else {
					// A user who may not reply gets a dialog that cannot be cancelled by back or
					// by an outside touch.
					new WarningDialog.Builder(mContext)
							.setButtonEnum(WarningDialog.warningButtonEnum.single)
							.setCancelable(false).setCancelableOnTouchOutside(false)
							.setContent(R.string.post_detail_act_not_allowed_reply)
							.setExclusiveable(false).build().show();
				}
			}
		}
	}

	/**
	 * 点击头像,跳到个人中心页面
	 */
	private void onAvatarClick(CommentInfo info) {
		// Avatar and report taps both call jumpToPersonalInfo; only the flag differs, false here
		// and true for report.
		JumpUtils.jumpToPersonalInfo(mContext, info, false);
	}

	/**
	 * 点击举报
	 */
	private void onReportClick(CommentInfo info) {
		JumpUtils.jumpToPersonalInfo(mContext, info, true);
	}

	/**
	 * Shared by every row. It picks the action by view id and acts only when tag_item_data holds a
	 * CommentInfo.
	 */
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {

		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
			case R.id.iv_floor_lighten:
			case R.id.tv_floor_lighten:
				// 为我点赞
				if (v.getTag(R.id.tag_item_data) instanceof CommentInfo) {
					onThumbClick((CommentInfo) v.getTag(R.id.tag_item_data));
				}
				break;
			case R.id.iv_reply_quote:
			case R.id.tv_reply_quote:
				// 回复
				if (v.getTag(R.id.tag_item_data) instanceof CommentInfo) {
					onQuoteClick((CommentInfo) v.getTag(R.id.tag_item_data));
				}
				break;
			case R.id.iv_avatar:
				// 点击头像
				if (v.getTag(R.id.tag_item_data) instanceof CommentInfo) {
					onAvatarClick((CommentInfo) v.getTag(R.id.tag_item_data));
				}
				break;
			case R.id.ll_post_report:
				// 点击举报
				if (v.getTag(R.id.tag_item_data) instanceof CommentInfo) {
					onReportClick((CommentInfo) v.getTag(R.id.tag_item_data));
				}
			default:
				break;
			}
		}
	};
}
