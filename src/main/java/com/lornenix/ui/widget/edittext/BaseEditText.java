/*
 * Adds nothing to EditText. Its three constructors pass the context, attributes and default style
 * straight up, so it inflates from XML like a plain EditText.
 */
package com.lornenix.ui.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Base EditText of the UI library.
 */
public class BaseEditText extends EditText {

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
