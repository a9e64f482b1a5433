/*
 * Supplies the pull-to-refresh list as a new PullToRefreshListView built on the host activity; the
 * inflater and saved state are ignored.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        return new PullToRefreshListView(this.getActivity());
    }
}
