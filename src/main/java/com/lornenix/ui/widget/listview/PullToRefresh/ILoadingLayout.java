package com.lornenix.ui.widget.listview.PullToRefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the labels, loading image and typeface of a pull-to-refresh loading layout.
 */
public interface ILoadingLayout {

    /**
     * 设置下拉label
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新中label
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置前进下拉label
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);
    
    /**
     * Sets the text used to show when the last update happened.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置加载要显示的图片
     * @param imageDrawable
     */
    public void setLoadingDrawable(Drawable imageDrawable);
    
    /**
     * 设置排版
     * @param tf
     */
	public void setTextTypeface(Typeface tf);

}
