/*
 * Inflates prompt_hint_layout into this LinearLayout and keeps its text child, so PromptToast can
 * build the body of a HINT toast and set its text through setText.
 */
package com.lornenix.ui.widget.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornenix.R;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;

/**
 * describe:简介提示view
 */
class PromptHintView extends LinearLayout {
    private BaseEmojiTextView textView;

    public PromptHintView(Context context) {
        this(context, null);
    }

    public PromptHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View component = LayoutInflater.from(context).inflate(R.layout.prompt_hint_layout, this, true);
        // The cast assumes the layout's R.id.textView is a BaseEmojiTextView, and setText depends
        // on it being found here.
        textView = (BaseEmojiTextView) component.findViewById(R.id.textView);
     }

    /***
     * 设置显示文字
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
