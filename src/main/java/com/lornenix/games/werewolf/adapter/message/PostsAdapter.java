/*
 * Lists PostInfo items as rows showing a creation time and a short content summary; tapping a row
 * opens that post's detail screen. getView inflates the layout only when no view is recycled,
 * attaches a click listener at that point, and on every bind stores the post id under
 * tag_item_data, where the listener reads it.
 */
package com.lornenix.games.werewolf.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.post.PostDetailActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseTextView;

public class PostsAdapter extends AbsBaseAdapter<PostInfo> {
	/**
	 * Resolved once in the constructor and repeated once for each photo of a post that has no
	 * text.
	 */
	private final String LABEL_PICTURE;

	public PostsAdapter(Context context) {
		super(context);

		LABEL_PICTURE = context.getString(R.string.message_act_label_picture);
	}

	/**
	 * Looks up the item at the last position and returns 0 when that item is null.
	 */
	public long getLastPostId() {
		PostInfo lastPost = getItem(getCount() - 1);
		return lastPost != null ? lastPost.getPostId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.message_post_item_layout, null);
			holder.mPostTimeTv = (BaseTextView) convertView.findViewById(R.id.tv_post_time);
			holder.mPostsContentTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_posts_content);

			convertView.setTag(holder);
			// The listener is created once per inflated view and reads whichever post id was bound
			// last.
			convertView.setOnClickListener(new OnBaseClickListener() {

                @Override
                public void onBaseClick(View v) {
                    if (v.getTag(R.id.tag_item_data) instanceof Long) {
                        toPostDetailActivity((Long) v.getTag(R.id.tag_item_data));
                    }
                }
            });
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		PostInfo item = getItem(position);
		if(item != null) { // 数据设置
			convertView.setTag(R.id.tag_item_data, item.getPostId());
			String content = item.getContent();
			// Text content takes priority and may use two lines. Without text, the picture label
			// is repeated once per photo on a single line, so three photos show the label three
			// times; with neither, the text is cleared.
			if (!TextUtils.isEmpty(content)) {
				holder.mPostsContentTv.setMaxLines(2);
				holder.mPostsContentTv.setText(content);
			} else if (!CollectionUtils.isEmpty(item.getPhotos())) {
				holder.mPostsContentTv.setMaxLines(1);

				StringBuilder sbu = new StringBuilder();
				// Only the number of photos matters; the loop direction has no effect on the
				// result.
				for (int index = item.getPhotos().size() - 1; index >= 0; index--) {
					sbu.append(LABEL_PICTURE);
				}
				holder.mPostsContentTv.setText(sbu);
			} else {
				holder.mPostsContentTv.setMaxLines(1);
				holder.mPostsContentTv.setText("");
			}
			holder.mPostTimeTv.setText(TimeFormat.getCommonFormatTime(mContext, item.getCreateTime()));
		}

		return convertView;
	}

	/**
	 * 跳转至话题内容页
	 */
	private void toPostDetailActivity(long postId){
		// A restricted context or a post id of zero or below opens nothing.
		if((null == mContext) || mContext.isRestricted() || postId <= 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, PostDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("post_id", postId);
		mContext.startActivity(intent);
	}

	static class ViewHolder {
		BaseTextView mPostTimeTv;
		BaseEmojiTextView mPostsContentTv;
	}
}
