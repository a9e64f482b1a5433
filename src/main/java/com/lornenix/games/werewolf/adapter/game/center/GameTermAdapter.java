/*
 * Lists game terms grouped by initial letter. The first term of each group shows the letter as a
 * header in place of the divider. getSelectionIndex turns a letter into a list position, so a
 * caller can jump the list to that group.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.game.GameTermInfo;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.List;

/**
 * 字母开头游戏用语列表
 *
 */
public class GameTermAdapter extends AbsBaseAdapter<GameTermInfo> {

	public GameTermAdapter(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param charIndex 以字母开头的首写字母
	 * @return  char index 首写字母开头的位置
	 */
	public int getSelectionIndex(String charIndex) {
		// An empty letter or an empty list returns position 0.
		if (TextUtils.isEmpty(charIndex) || getCount() == 0) {
			return 0;
		}
		int selectionIndex = 0;
		List<GameTermInfo> dataSet = getDataSet();
		GameTermInfo item = null;
		// Scans from the top and stops at the first term whose index string is greater than or
		// equal to the argument, compared with String.compareTo. If nothing matches, the loop ends
		// on the last position. For example, with indices A, A, C, D, "B" gives 2 and "Z" gives 3.
		// The result is only meaningful if the list is sorted by index.
		for (int i = 0, size = dataSet.size(); i < size; i++) {
			selectionIndex = i;
			item = dataSet.get(i);
			if (item != null && item.getCharIndex() != null && charIndex.compareTo(item.getCharIndex()) <= 0) {
				break;
			}
		}
		
		return selectionIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.game_term_item_layout, null);
			holder.itemGroupTv = (BaseTextView) convertView.findViewById(R.id.tv_item_group);
			holder.itemDividerV = convertView.findViewById(R.id.v_item_divider);
			holder.charNameTv = (BaseTextView) convertView.findViewById(R.id.tv_char_name);
			holder.charDescTv = (BaseTextView) convertView.findViewById(R.id.tv_char_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GameTermInfo item = getItem(position);
		if (item != null) {
			// A group's first term shows the letter header and hides the divider. Other terms do
			// the reverse, and both views are set every time because rows are recycled.
			if (item.isFirst()) {
				holder.itemGroupTv.setVisibility(View.VISIBLE);
				holder.itemGroupTv.setText(item.getCharIndex());
				holder.itemDividerV.setVisibility(View.GONE);
			} else {
				holder.itemGroupTv.setVisibility(View.GONE);
				holder.itemDividerV.setVisibility(View.VISIBLE);
			}
			holder.charNameTv.setText(item.getCharName());
			holder.charDescTv.setText(item.getCharDesc());
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		BaseTextView itemGroupTv;	/* 分组头部tv */
		View itemDividerV;			/* 分割线 */
		BaseTextView charNameTv;	/* 游戏用语名称 */
		BaseTextView charDescTv;	/* 游戏用语简述 */
	}

}
