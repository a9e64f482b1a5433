/*
 * Single-method callback that receives a SwipeMenu instance through create.
 */
package com.lornenix.ui.widget.listview.SwipeListView;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
