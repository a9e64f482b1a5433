/*
 * Pull-to-refresh wrapper whose refreshable view is a GridView made with the wrapper's XML
 * attributes.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        // The grid takes an app-defined id rather than the platform list id, so it is found by
        // that id.
        gv.setId(com.lornenix.R.id.gridview);
        return gv;
    }
}
