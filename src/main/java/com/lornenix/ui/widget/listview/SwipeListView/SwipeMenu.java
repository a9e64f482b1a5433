/*
 * Ordered list of the SwipeMenuItems that a row's menu shows, plus the Context used to build them;
 * items appear in the order they were added.
 */
package com.lornenix.ui.widget.listview.SwipeListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items a row shows when it is swiped open.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes to it change this menu, but a row that is already
        // built keeps the buttons it made from the items at construction.
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }
}
