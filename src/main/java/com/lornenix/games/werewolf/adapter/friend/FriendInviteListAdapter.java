/*
 * Shows friends as selectable invite rows and tracks which user ids have been picked, up to a cap.
 * Rows come from the base adapter's item list, while avatar and nickname come from a second list
 * set through setContentDataSet and matched by user id. setMaxInviteNum has to run before any
 * selection change, because updateSelectedStatus stores picks in selectList, enables or greys out
 * the confirm button given there, and redraws all rows. Callers read the picks back through
 * getSelectList.
 */
package com.lornenix.games.werewolf.adapter.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;
import com.lornenix.ui.widget.textview.ShapeButton;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteListAdapter extends AbsBaseAdapter<FriendInfo> {

	private DisplayImageOptions mAvatarImageOptions;
	/**
	 * Upper bound on the size of selectList; it stays zero until setMaxInviteNum is called, and a
	 * zero cap blocks every selection.
	 */
	private int maxInviteNum;
	
	private ShapeButton mConfirmButton;
	
	/**
	 * Profile entries looked up by user id when a row is bound; this list is separate from the row
	 * list held by the base adapter.
	 */
	private List<FriendInfo> friendContentInfoList;
	/**
	 * User ids currently picked, in the order they were picked.
	 */
	private List<Integer> selectList;

	public FriendInviteListAdapter(Context context) {
		super(context);
		mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).
				displayer(new CircleBitmapDisplayer()).build();
		friendContentInfoList = new ArrayList<FriendInfo>();
		selectList = new ArrayList<Integer>();
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.friend_invite_item, null);
            viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.iv_friend_invite_item_icon);
            viewHolder.nickName = (BaseTextView) convertView.findViewById(R.id.btv_friend_invite_item_name);
            viewHolder.checkButton = (RadioButton)convertView.findViewById(R.id.btv_friend_invite_item_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		final FriendInfo info = getItem(position);
		if (info != null) {
			// A row whose user id has no content entry is cleared.
			FriendInfo contentInfo = getContentData(info.getUserId());
			if (contentInfo != null) {
				ImageLoader.getInstance().displayImage(contentInfo.getAvatarInfo().getSmall(), viewHolder.avatarImageView, mAvatarImageOptions);
				viewHolder.nickName.setText(contentInfo.getNickName());
				
				viewHolder.avatarImageView.setTag(info.getUserId());
				// Reset first because rows are recycled and may still show a previous friend's
				// selection.
				viewHolder.checkButton.setSelected(false);
				if(isSelected(info.getUserId())){
					viewHolder.checkButton.setSelected(true);
				}
				// A fresh listener on each bind captures this row's friend, so a recycled row
				// never toggles the user it showed before.
				viewHolder.checkButton.setOnClickListener(new OnBaseClickListener() {
					@Override
					public void onBaseClick(View v) {
						updateSelectedStatus(info.getUserId());
					}
				});
			} else {
				// Cancelling the pending load keeps an image requested for the row's previous
				// friend from replacing the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatarImageView);
				viewHolder.avatarImageView.setImageResource(R.mipmap.public_default_pic_circular);
				viewHolder.nickName.setText("");
				viewHolder.checkButton.setSelected(false);
				viewHolder.checkButton.setOnClickListener(null);
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the whole content list, then redraws so rows pick up their new avatars and names.
	 */
	public void setContentDataSet(final List<FriendInfo> contentDataSet) {
		friendContentInfoList.clear();
		friendContentInfoList.addAll(contentDataSet);
		notifyDataSetChanged();
	}
	
	/**
	 * Linear scan that returns the first entry with a matching id, or null when none matches.
	 */
	private FriendInfo getContentData(final int userId) {
		FriendInfo info = null;
		for (FriendInfo friendInfo : friendContentInfoList) {
			if(friendInfo.getUserId() == userId){
				info = friendInfo;
				break;
			}
		}
		return info;
	}
	
	public void updateSelectedStatus(int targetUserId){
		// The first pick skips the search, but only when the cap allows at least one selection.
		if(selectList.size() == 0 && maxInviteNum >0){
			selectList.add(targetUserId);
		}else{
			// location ends at the last index that holds the id; because it is an int, the remove
			// call below drops the entry by index rather than by value.
			int location = -1;
			for (int i = 0; i<selectList.size(); i++) {
				if(selectList.get(i) == targetUserId){
					location = i;
				}
			}
			// A picked id is toggled off, and an unpicked one is added only while the list is
			// below the cap. With a cap of 2 and picks [5, 7], tapping 9 changes nothing and
			// tapping 5 leaves [7].
			if(location > -1){
				selectList.remove(location);
			}else if(selectList.size() < maxInviteNum){
				selectList.add(targetUserId);
			}
		}
		// The confirm button is themed and enabled whenever at least one id is picked; otherwise
		// it is greyed out and disabled.
		if(selectList.size() > 0){
			mConfirmButton.setSolidColor(mContext.getResources().getColor(R.color.theme));
			mConfirmButton.setEnabled(true);
		}else{
			mConfirmButton.setSolidColor(mContext.getResources().getColor(R.color.lightgray));
			mConfirmButton.setEnabled(false);
		}
		notifyDataSetChanged();
	}
	
	private boolean isSelected(int targetUserId){
		boolean isSelected = false;
		
		if(selectList.size() != 0){
			for (Integer selectedInfo : selectList) {
				// The Integer is unboxed here, so ids are compared by value.
				if(selectedInfo == targetUserId){
					isSelected = true;
					break;
				}
			}
		}
		
		return isSelected;
	}
	
	/**
	 * Neither the rows nor the confirm button are refreshed here, so shown rows keep their
	 * selection marks until the next redraw.
	 */
	public void clearSelectedList(){
		selectList.clear();
	}
	
	/**
	 * Returns the live list, so callers see later picks, and any edits they make change the
	 * adapter's state.
	 */
	public List<Integer> getSelectList(){
		return selectList;
	}
	
	/**
	 * The button is only stored here for later recolouring in updateSelectedStatus; its current
	 * state is left untouched.
	 */
	public void setMaxInviteNum(int maxInviteNum, ShapeButton button) {
		this.maxInviteNum = maxInviteNum;
		this.mConfirmButton = button;
	}

	/** ViewHolder */
	private class ViewHolder {
		private ImageView avatarImageView;
		private BaseTextView nickName;
		private RadioButton checkButton;
	}
}
