/*
 * Pull-to-refresh wrapper whose refreshable view is an ExpandableListView built from the wrapper's
 * own XML attributes.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh expandable list.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView lv = new ExpandableListView(context, attrs);
        // The platform list id lets code that looks the list up by android.R.id.list find this
        // inner view rather than the wrapper.
        lv.setId(android.R.id.list);
        return lv;
    }
}
