/*
 * Adapter base where every row allows swiping unless a subclass overrides the per-position check.
 */
package com.lornenix.ui.widget.listview.SwipeListView;

import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {

	public boolean getSwipeEnableByPosition(int position) {
		return true;
	}

}
