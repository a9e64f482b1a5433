/*
 * Gives the same full-height, unscrolled grid as NoScrollGridView, which does all the measuring.
 * The three constructors only pass their arguments on, so the view can be built in code or
 * inflated from XML with a style.
 */
package com.lornenix.games.werewolf.application.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid inside a scrolling list: like {@link NoScrollGridView}, it takes the height of all its rows.
 */
public class InnerGridView extends NoScrollGridView {

    public InnerGridView(Context context) {
        super(context);
    }

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
