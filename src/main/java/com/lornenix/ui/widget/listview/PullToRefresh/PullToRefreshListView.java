/*
 * Pull-to-refresh wrapper whose refreshable view is a BaseListView built from the wrapper's
 * attributes.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.lornenix.ui.widget.listview.BaseListView;

/**
 * Pull-to-refresh list of {@link BaseListView} rows.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<BaseListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected BaseListView createRefreshableView(Context context, AttributeSet attrs) {
        BaseListView lv = new BaseListView(context, attrs);
        // The platform list id lets lookups by android.R.id.list reach this inner list rather than
        // the wrapper.
        lv.setId(android.R.id.list);
        // the list's first row is the pull header's place, so item positions count from 1
        lv.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return lv;
    }
}
