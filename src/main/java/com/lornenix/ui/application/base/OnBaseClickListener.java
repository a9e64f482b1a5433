/*
 * A subclass supplies onBaseClick. onClick adds nothing before or after that call and passes the
 * same view through unchanged.
 */
package com.lornenix.ui.application.base;

import android.view.View;

/**
 * Click listener of the UI library: a view's click reaches {@link #onBaseClick(View)}.
 */
public abstract class OnBaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onBaseClick(v);
    }

    public abstract void onBaseClick(View v);
}
