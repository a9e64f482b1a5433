/*
 * Pages through vote records, one page per record, showing a title and a subtitle decoded as UTF-8
 * from the record's two text fields. The adapter holds the caller's list itself rather than a
 * copy, so changes to that list affect the page count.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;

import java.util.ArrayList;

public class VoteHistoryAdapter extends PagerAdapter {

	private ArrayList<WSerializationData.WSVoteRecord> dataList;
	private Context mContext;
	
	public VoteHistoryAdapter(Context context, ArrayList<WSerializationData.WSVoteRecord> voteHistory) {
		mContext = context;
		dataList = voteHistory;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view itself, so identity is the match.
		return view == object;
	}
	
	@Override
    public Object instantiateItem(ViewGroup pager, int position) {
        // Inflated without attaching so the pager's layout params apply; the view is added
        // explicitly below.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_game_vote_history_item, pager, false);
        if (dataList != null && dataList.size() >= position) {
        	final WSerializationData.WSVoteRecord record = dataList.get(position);
        	TextView tv1 = (TextView) v.findViewById(R.id.tv_votehistory_title);
        	tv1.setText(record.getText1().toStringUtf8());
        	TextView tv2 = (TextView) v.findViewById(R.id.tv_votehistory_subtitle);
        	tv2.setText(record.getText2().toStringUtf8());
        }
        // The pager displays only views this method adds to it.
        pager.addView(v);
        return v;
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view when the pager discards that position.
		container.removeView((View) object);
	}

}
