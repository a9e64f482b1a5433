/*
 * Plain holder for one menu button's look, read once by SwipeMenuListView when it builds a row's
 * buttons. The title and icon become a centered TextView with the icon above the title, drawn over
 * the background. Fields that are never set stay null or 0.
 */
package com.lornenix.ui.widget.listview.SwipeListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: its title, colors, icon and width in pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String mTitle;
    private Drawable mIcon;
    private Drawable mBackground;
    private int mTitleColor;
    private int mTitleSize;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle(int resId) {
        // The resource overloads resolve through the Context given at construction.
        setTitle(mContext.getString(resId));
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    /**
     * Title size in pixels.
     */
    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        // A size of 0 or below is skipped when the button is built, leaving the TextView's default
        // text size.
        mTitleSize = titleSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        // Used as the button's exact width in pixels; left at 0, the button takes no width.
        mWidth = width;
    }
}
