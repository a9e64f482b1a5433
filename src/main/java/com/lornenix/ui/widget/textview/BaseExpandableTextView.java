/*
 * Shows a long text in one of two states: cut to mMaxLinesOnShrink lines ending in the ellipsis
 * and a tappable expand hint, or whole with a tappable shrink hint. Every path that changes what
 * is shown calls buildText: updateForRecyclerView, toggle, and the rebuild posted after a width
 * change. buildText measures mOrigText with a StaticLayout at the usable width and assembles the
 * display text. The one ExpandableTouchableSpan made in init is reused on every rebuild. Layout
 * attributes override the resource-string hints and the colour fields that the getters expose.
 */
package com.lornenix.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.util.AttributeSet;

import com.lornenix.R;
import com.lornenix.ui.widget.richtext.ExpandableTouchableSpan;

/**
 * Text view that shows at most max_lines_on_shrink lines, ending with an ellipsis and an expand
 * hint; tapping the hint shows the whole text followed by a shrink hint.
 */
public class BaseExpandableTextView extends BaseEmojiTextView {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private int mMaxLinesOnShrink = 2;
    private String mEllipsisHint;
    private String mExpandHint;
    private String mShrinkHint;
    private boolean mShowExpandHint = true;
    private boolean mShowShrinkHint = true;
    private int mExpandHintColor = 0xFF3498DB;
    private int mShrinkHintColor = 0xFFE74C3C;
    private int mExpandHintBgColor = 0x55999999;
    private int mShrinkHintBgColor = 0x55999999;
    /**
     * Holds STATE_SHRINK or STATE_EXPAND. The init_state attribute is copied in without a range
     * check, and buildText builds any value other than STATE_SHRINK as expanded.
     */
    private int mCurrState = STATE_SHRINK;
    /**
     * The width a recycled row will have before it is laid out. A value of 0 or less makes
     * buildText use getWidth and lets onSizeChanged rebuild the text.
     */
    private int mFutureTextViewWidth;
    /**
     * Never null, because updateForRecyclerView maps null to an empty string; buildText slices it
     * by layout offsets.
     */
    private CharSequence mOrigText = "";
    private ExpandableTouchableSpan mTouchableSpan;
    private OnExpandListener mOnExpandListener;

    public BaseExpandableTextView(Context context) {
        super(context);
        init(null);
    }

    public BaseExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mEllipsisHint = getContext().getString(R.string.expandable_text_view_ellipsis_hint);
        mExpandHint = getContext().getString(R.string.expandable_text_view_expand_hint);
        mShrinkHint = getContext().getString(R.string.expandable_text_view_shrink_hint);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseExpandableTextView);
            mMaxLinesOnShrink = a.getInt(R.styleable.BaseExpandableTextView_max_lines_on_shrink, mMaxLinesOnShrink);
            mEllipsisHint = stringOr(a.getString(R.styleable.BaseExpandableTextView_ellipsis_hint), mEllipsisHint);
            mExpandHint = stringOr(a.getString(R.styleable.BaseExpandableTextView_to_expand_hint), mExpandHint);
            mShrinkHint = stringOr(a.getString(R.styleable.BaseExpandableTextView_to_shrink_hint), mShrinkHint);
            mShowExpandHint = a.getBoolean(R.styleable.BaseExpandableTextView_to_expand_hint_show, mShowExpandHint);
            mShowShrinkHint = a.getBoolean(R.styleable.BaseExpandableTextView_to_shrink_hint_show, mShowShrinkHint);
            mExpandHintColor = a.getColor(R.styleable.BaseExpandableTextView_to_expand_hint_color, mExpandHintColor);
            mShrinkHintColor = a.getColor(R.styleable.BaseExpandableTextView_to_shrink_hint_color, mShrinkHintColor);
            mExpandHintBgColor = a.getColor(R.styleable.BaseExpandableTextView_to_expand_hint_bg_color_pressed, mExpandHintBgColor);
            mShrinkHintBgColor = a.getColor(R.styleable.BaseExpandableTextView_to_shrink_hint_bg_color_pressed, mShrinkHintBgColor);
            mCurrState = a.getInt(R.styleable.BaseExpandableTextView_init_state, mCurrState);
            a.recycle();
        }
        // Built after the attributes are read, so the span gets the overridden hint strings rather
        // than the resource defaults.
        mTouchableSpan = new ExpandableTouchableSpan(this, mExpandHint, mShrinkHint, mEllipsisHint);
    }

    /**
     * TypedArray.getString answers null for an attribute not set in XML, which falls back to the
     * default here.
     */
    private static String stringOr(String value, String def) {
        return value != null ? value : def;
    }

    /**
     * Sets the text and state of a recycled row; a width of 0 uses the view's own width.
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int expandState) {
        mOrigText = text == null ? "" : text;
        mFutureTextViewWidth = futureTextViewWidth;
        mCurrState = expandState;
        // The listener is called only from toggle, so restoring a row's state reports no expand or
        // shrink.
        super.setText(buildText(), BufferType.NORMAL);
    }

    public void toggle() {
        mCurrState = mCurrState == STATE_SHRINK ? STATE_EXPAND : STATE_SHRINK;
        super.setText(buildText(), BufferType.NORMAL);
        // The text is rebuilt before the listener runs, so inside onExpand and onShrink
        // getCurrentState and the shown text already reflect the new state.
        if (mOnExpandListener != null) {
            if (mCurrState == STATE_EXPAND) {
                mOnExpandListener.onExpand(this);
            } else {
                mOnExpandListener.onShrink(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when all of these hold: the view measures itself (no future width), the
        // width really changed, there is text, and init has made the span.
        if (mFutureTextViewWidth <= 0 && w != oldw && mOrigText.length() > 0 && mTouchableSpan != null) {
            // Posted rather than run inline, so the rebuild, which reads getWidth and sets new
            // text, runs after the current layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    BaseExpandableTextView.super.setText(buildText(), BufferType.NORMAL);
                }
            });
        }
    }

    private CharSequence buildText() {
        int width = (mFutureTextViewWidth > 0 ? mFutureTextViewWidth : getWidth()) - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so the text is shown unchanged with no hint
        // until onSizeChanged rebuilds it.
        if (width <= 0) {
            return mOrigText;
        }
        Layout layout = new StaticLayout(mOrigText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Text that fits in mMaxLinesOnShrink lines gets no hint in either state. On such text,
        // toggle flips mCurrState and calls the listener but shows the same text.
        if (layout.getLineCount() <= mMaxLinesOnShrink) {
            return mOrigText;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String hint;
        if (mCurrState == STATE_SHRINK) {
            int line = mMaxLinesOnShrink - 1;
            hint = mShowExpandHint ? mExpandHint : "";
            // Example: with 672 px of width and an ellipsis plus hint measuring 90 px, the last
            // kept line is cut at the character nearest x = 582, leaving room for both on that
            // line. A negative room is clamped to 0.
            float room = width - getPaint().measureText(mEllipsisHint + hint);
            int end = Math.min(layout.getLineEnd(line), layout.getOffsetForHorizontal(line, Math.max(room, 0)));
            // Trailing spaces or a line break before the cut are dropped so the ellipsis follows
            // the last visible character, but never past the start of the kept line.
            while (end > layout.getLineStart(line) && Character.isWhitespace(mOrigText.charAt(end - 1))) {
                end--;
            }
            sb.append(mOrigText.subSequence(0, end)).append(mEllipsisHint);
        } else {
            hint = mShowShrinkHint ? mShrinkHint : "";
            sb.append(mOrigText);
        }
        if (hint.length() > 0) {
            sb.append(hint);
            // The span covers only the hint's characters, counted back from the end of the
            // builder. The ellipsis is appended even when the hint is hidden and never gets the
            // span.
            sb.setSpan(mTouchableSpan, sb.length() - hint.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * A hint span was tapped: the click that follows it is not passed to the click listener.
     */
    public void setSpanClick(boolean isSpanClick) {
        // Passing false does nothing; it never clears an earlier span click.
        if (isSpanClick) {
            setSpanClick();
        }
    }

    public int getCurrentState() {
        return mCurrState;
    }

    public int getExpandHintColor() {
        return mExpandHintColor;
    }

    public int getShirnkHintColor() {
        return mShrinkHintColor;
    }

    public int getExpandHintBackgroundColor() {
        return mExpandHintBgColor;
    }

    public int getShrinkHintBackgroundColor() {
        return mShrinkHintBgColor;
    }

    public void setExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
    }

    public interface OnExpandListener {
        void onExpand(BaseExpandableTextView view);

        void onShrink(BaseExpandableTextView view);
    }

    /**
     * Empty implementations, so a caller can override just one of the two callbacks.
     */
    public static class SimpleExpandListener implements OnExpandListener {
        @Override
        public void onExpand(BaseExpandableTextView view) {
        }

        @Override
        public void onShrink(BaseExpandableTextView view) {
        }
    }
}
