/*
 * Replaces the list in the ListFragment's default layout with a pull-to-refresh view that the
 * subclass builds. The new view goes in at the same child index and with the same layout params,
 * so the surrounding layout stays as it was. getPullToRefreshListView returns that view, and it is
 * null until onCreateView has run.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * ListFragment whose list is a pull-to-refresh view made by the subclass.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

    private T mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super must run first, because its default layout supplies the list whose place is taken.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        View lv = layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) lv.getParent();
        int index = parent.indexOfChild(lv);
        parent.removeViewAt(index);
        mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
        // Reusing the old list's index and params keeps its size and its order among the layout's
        // other children.
        parent.addView(mPullToRefreshListView, index, lv.getLayoutParams());
        return layout;
    }

    public final T getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
