/*
 * Makes the list as tall as all of its rows together, instead of scrolling within a height limited
 * by its parent.
 */
package com.lornenix.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that measures all its rows, for use inside a scrolling parent.
 */
public class NoScrollListView extends BaseListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with AT_MOST and a huge size lets the ListView measure every row;
        // Integer.MAX_VALUE >> 2 keeps that size within the bits a MeasureSpec reserves for size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
