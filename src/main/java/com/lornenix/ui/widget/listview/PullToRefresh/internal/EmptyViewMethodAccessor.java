package com.lornenix.ui.widget.listview.PullToRefresh.internal;

import android.view.View;

/**
 * Interface that allows PullToRefreshBase to hook into
 * 
 * {@link AdapterView#setEmptyView(android.view.View)} so that it can be
 * notified whenever the Empty View gets set on the AdapterView. This differs
 * from using {@link AdapterView#getEmptyView()} as some implementations of
 * {@link AdapterView} add Headers to the View before passing it to the
 * super class.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto AdapterView.setEmptyView(emptyView)
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyView() which will then
	 * automatically call through to setEmptyViewInternal().
	 */
	public void setEmptyView(View emptyView);
}
