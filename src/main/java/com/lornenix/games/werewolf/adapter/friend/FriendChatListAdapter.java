/*
 * Binds a list of friend conversation summaries to swipeable rows, each showing avatar, nickname,
 * last message, formatted time and an unread badge. Callers replace the whole list through
 * setDataSet, which refreshes the view. getView then reads rows by position from mDataSet and
 * reuses inflated rows through a ViewHolder kept in each row's tag.
 */
package com.lornenix.games.werewolf.adapter.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.model.chat.db.FriendLastChatInfo;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.listview.SwipeListView.BaseSwipeListAdapter;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class FriendChatListAdapter extends BaseSwipeListAdapter {

	private final LayoutInflater mInflater;
	private Context mContext;

	private DisplayImageOptions mAvatarImageOptions;

	public FriendChatListAdapter(final Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).
								displayer(new CircleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return mDataSet.size();
	}

	@Override
	public FriendLastChatInfo getItem(int position) {
		// Out-of-range positions yield null instead of throwing; getView then returns the row
		// without rebinding any of its fields.
		if (position >= 0 && position < mDataSet.size()) {
			return mDataSet.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the conversation
		// when setDataSet replaces or reorders entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final FriendLastChatInfo info = getItem(position);
		final ViewHolder viewHolder;
		// A row is inflated only when the list has no recycled view to offer; the holder stored in
		// its tag spares repeated findViewById calls when the row is reused.
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.chat_list_item_layout, null);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_chatlistitem_icon);
            viewHolder.chatTime = (BaseTextView)convertView.findViewById(R.id.btv_chatlistitem_time);
            viewHolder.nickName = (BaseTextView)convertView.findViewById(R.id.btv_chatlistitem_nickname);
            viewHolder.chatContent = (BaseTextView) convertView.findViewById(R.id.btv_chatlistitem_content);
            viewHolder.alertLamp = (BaseTextView) convertView.findViewById(R.id.btv_chatlistitem_lamp);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		if (info != null) {
			ImageLoader.getInstance().displayImage(info.getAvatar(), viewHolder.avatarImageView, mAvatarImageOptions);
			viewHolder.chatContent.setText(String.valueOf(info.getMsg()));
			viewHolder.nickName.setText(info.getNickName());

			viewHolder.chatTime.setText(TimeFormat.getChatFormatTime(mContext, info.getCreateTime()));
			// A count below one hides the badge; otherwise the count is capped at 99, so 150
			// unread messages show as "99".
			if (info.getUnReadMessageNum() < 1) {
				viewHolder.alertLamp.setVisibility(View.GONE);
			} else {
				viewHolder.alertLamp.setVisibility(View.VISIBLE);
				viewHolder.alertLamp.setText(String.valueOf(Math.min(info.getUnReadMessageNum(), 99)));
			}
		}
		return convertView;
	}

	/** set and get */
	public void setDataSet(final List<FriendLastChatInfo> dataSet) {
		// Entries are copied into the adapter's own list, so later changes to the passed list do
		// not reach the rows until setDataSet is called again.
		mDataSet.clear();
		mDataSet.addAll(dataSet);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, so edits made through it skip notifyDataSetChanged and show
	 * only after something else triggers a refresh.
	 */
	public List<FriendLastChatInfo> getDataSet() {
		return mDataSet;
	}

	/** data */
	protected final List<FriendLastChatInfo> mDataSet = new ArrayList<FriendLastChatInfo>();

	/**
	 * Defers entirely to the base swipe adapter's per-position rule.
	 */
	@Override
	public boolean getSwipeEnableByPosition(int position) {
		return super.getSwipeEnableByPosition(position);
	}

	/** ViewHolder */
	private class ViewHolder {
        private ImageView avatarImageView;
        private BaseTextView chatContent, nickName, chatTime, alertLamp;
	}
}
