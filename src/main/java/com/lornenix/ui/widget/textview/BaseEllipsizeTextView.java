/*
 * Extends the emoji text view so that, when text is too wide, a fixed number of trailing
 * characters stays visible and only the part before them is cut with an ellipsis. setEllipsizeText
 * stores that count together with the text. After each measure, onAutoEllipsisText builds the
 * shortened text and sets it, which starts another layout. Setting a regular ellipsize mode clears
 * the count and leaves truncation to TextView.
 */
package com.lornenix.ui.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 文本显示textview,处理展示的省略号显示的位置
 */
public class BaseEllipsizeTextView extends BaseEmojiTextView {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Number of trailing characters to keep; 0 or less turns the custom handling off.
     */
    private int mEllipsizeEndCount = 0;
    public BaseEllipsizeTextView(Context context) {
        super(context);
    }

    public BaseEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Any non-null mode turns off the trailing-count handling; passing null leaves it in
        // place.
        if(null != where) {
            mEllipsizeEndCount = 0;
        }
        super.setEllipsize(where);
    }

    public void setEllipsizeText(CharSequence finalText,int ellipsizeEndCount){
        mEllipsizeEndCount = ellipsizeEndCount;
        super.setText(finalText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after super so that getMeasuredWidth and getLayout reflect the current spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        onAutoEllipsisText();
    }

    /**
     * 处理自定义处理ellipse位置
     */
    private void onAutoEllipsisText() {
        if(mEllipsizeEndCount <= 0){
            return;
        }
        final Layout layout = getLayout();
        final CharSequence text = layout.getText();
        // Plain strings are left to normal layout; only Spanned text is rewritten.
        if(!(text instanceof Spanned)){
            return;
        }
        // 文字本来需要展示的长度
        final float textDesiredWidth = Layout.getDesiredWidth(text, layout.getPaint());
        // 实际展示长度
        final float realWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (realWidth >= textDesiredWidth){
            return;
        }
        if (text.length() <= mEllipsizeEndCount){
            return;
        }
        // With text "report_final.pdf" and a count of 4, the kept tail is ".pdf", starting at
        // index 12.
        final int ellipsizeStart = text.length() - mEllipsizeEndCount;
        mBuilder.clear();
        final CharSequence firstParam = text.subSequence(0, ellipsizeStart-1);
        final CharSequence secondParam = text.subSequence(ellipsizeStart, text.length());
        mBuilder.append(firstParam).append(secondParam);
        float secondTextDesiredWidth = Layout.getDesiredWidth(secondParam, layout.getPaint());

        final CharSequence fixedEllipsizeText = mBuilder.subSequence(0, mBuilder.length());
        // The head is ellipsized to the width left after reserving the tail's width, so head and
        // tail together fit the available width.
        final CharSequence ellipsizeTextString = TextUtils.ellipsize(fixedEllipsizeText, layout.getPaint(),
                realWidth - secondTextDesiredWidth, TextUtils.TruncateAt.END);
        mBuilder.clear();
        mBuilder.append(ellipsizeTextString).append(secondParam);
        // Setting the shortened text and requesting layout measures the view again, and that pass
        // comes back through this method with the new text.
        setText(mBuilder);
        requestLayout();
        invalidate();
    }

}
