package com.lornenix.ui.application.base;

import android.view.View;

/**
 * Long click listener of the UI library; users override onLongClick.
 */
public abstract class OnBaseLongClickListener implements View.OnLongClickListener {
}
