/*
 * Supplies the pull-to-refresh list as a new PullToRefreshExpandableListView built on the host
 * activity; the inflater and saved state are ignored.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}
}
