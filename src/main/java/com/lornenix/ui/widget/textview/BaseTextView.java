/*
 * Passes the three standard view constructors straight to TextView and adds no behaviour, giving
 * the library's text views one shared base type.
 */
package com.lornenix.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base TextView of the UI library.
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
