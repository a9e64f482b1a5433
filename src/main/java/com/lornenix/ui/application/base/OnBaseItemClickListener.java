/*
 * A subclass supplies onBaseItemClick, which receives the adapter view, the clicked row view, its
 * position and its row id exactly as onItemClick got them, with nothing added.
 */
package com.lornenix.ui.application.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener of the UI library: an item's click reaches {@link #onBaseItemClick}.
 */
public abstract class OnBaseItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onBaseItemClick(parent, view, position, id);
    }

    public abstract void onBaseItemClick(AdapterView<?> parent, View view, int position, long id);
}
