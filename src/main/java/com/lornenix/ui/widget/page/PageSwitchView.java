/*
 * Stacks a PageTabView title bar above a PageScrollView page area in a vertical LinearLayout and
 * keeps the two in step. This view is the listener of both children: a tab selection snaps the
 * pager to that index, and a page change sets the tab's current index. Because setCurrentIndex
 * notifies its listener only when the index changes, a page change can lead to one snapToScreen
 * call with the index the pager already reached. Content must be supplied through setContentView,
 * which fills both children from parallel arrays.
 */
package com.lornenix.ui.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 分栏切换View
 */
public class PageSwitchView extends LinearLayout implements PageTabView.OnCheckedChangeListener, PageScrollView.OnViewChangeListener {

    private PageTabView mPageTabView;       //标题栏
    private PageScrollView mPageScrollView; //显示页面

    public PageSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);

        // The tab bar gets this view's own XML attributes, so PageTabView styling set on this view
        // in layout XML applies to the tab bar.
        mPageTabView = new PageTabView(context, attrs);
        mPageTabView.setOnCheckedChangeListener(this);
        this.addView(mPageTabView);

        mPageScrollView = new PageScrollView(context);
        mPageScrollView.setOnViewChangeListener(this);
        this.addView(mPageScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void setOrientation(int orientation) {
        // The requested orientation is always ignored: the only call that changes anything
        // switches the layout to vertical, so tab bar and pages stay stacked.
        if (this.getOrientation() != LinearLayout.VERTICAL) { //避免设置错误
            super.setOrientation(LinearLayout.VERTICAL);
        }
    }


    @Override
    public void onSelectIndex(int index) { // tab 点击切换页面
        mPageScrollView.snapToScreen(index);
    }

    @Override
    public void onViewChange(int index) { //页面切换同步切换tab
        mPageTabView.setCurrentIndex(index);
    }


    /**
     * 设置内容
     *
     * @param titles 标签文本
     * @param views  页面内容
     */
    public void setContentView(String[] titles, View[] views) {
        setContentView(titles, views, 0);
    }

    public void setContentView(String[] titles, View[] views, int showIndex) {
        // Null or empty arrays, or titles and views of different lengths, are dropped silently and
        // leave the current content as it was.
        if (isEmptyArray(titles) || isEmptyArray(views) || titles.length != views.length) {
            return;
        }

        mPageScrollView.addChildViews(views);

        // Out-of-range start pages fall back to the first page, for example showIndex 5 with 3
        // titles becomes 0.
        if (showIndex < 0 || showIndex >= titles.length) {
            showIndex = 0;
        }
        mPageTabView.setTabView(titles, showIndex);
        mPageScrollView.snapToScreen(showIndex); //设置显示页


    }


    private boolean isEmptyArray(Object[] objects) {
        return null == objects || objects.length == 0;
    }

}
