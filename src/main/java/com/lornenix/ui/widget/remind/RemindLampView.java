/*
 * Draws a red badge with white centered text: a circle for empty or one-character text, and a pill
 * sized to the text for two or more characters. setText keeps the string in mText and hands
 * TextView an empty string, so only onDraw paints it. setRemindLampEnum maps the text length and
 * mTextBackgroundSize (0 for small, anything else for large) to a RemindLampEnum.
 * setRemindLampType then sets the height, font size and padding that onMeasure and onDraw read,
 * and replaces text of three or more characters with a symbol.
 */
package com.lornenix.ui.widget.remind;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * description:提示灯view
 */
public class RemindLampView extends TextView{
    /**
     * MIN is a dot with no text. A_DIGITS types are square, while TWO and OTHER types are pills as
     * wide as the text. The SMALL variants are 18 dp high and the LARGE ones 24 dp.
     */
    private enum RemindLampEnum {
        MIN, A_DIGITS_SMALL, A_DIGITS_LARGE, TWO_DIGITS_SMALL, TWO_DIGITS_LARGE, OTHER_DIGITS_SMALL, OTHER_DIGITS_LARGE;
    }

    private final String mSymbolSmall = "···";
    private final String mSymbolLarge = "···";
    private String mText;
    private final RectF mBackRectF = new RectF();
    private Paint mRemindLampPaint = new Paint();
    private int mTextPadding = 0;
    private int mViewHeight = 0;
    private int mTextWidth;
    private int mFontSize = 0;
    private float mBottom;
    private float mTop;
    private RemindLampEnum mRemindLampType = RemindLampEnum.MIN;
    private final Rect mRectOfMeasure = new Rect();
    private final Rect mRectOfDrawText = new Rect();
    /**
     * 0 selects the SMALL types and any other value the LARGE ones; it is set from the
     * textBackgroundSize attribute or by setTextBackgroundSize.
     */
    private int mTextBackgroundSize;
//---------------------------------------------constructor-------------------------------------------
    public RemindLampView(Context context) {
        super(context);
        initView(context);
    }

    public RemindLampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RemindLampView);
        // The attribute is read as a string and parsed. A missing value becomes 0, and a
        // non-numeric one throws NumberFormatException.
        mTextBackgroundSize = Integer.valueOf(typedArray.getString(R.styleable.RemindLampView_textBackgroundSize)==null?"0":typedArray.getString(R.styleable.RemindLampView_textBackgroundSize));
        typedArray.recycle();
        // initView runs after the attribute is read, so the first type choice sees
        // mTextBackgroundSize.
        initView(context);
    }

    public RemindLampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Returns this for chaining. mTextPadding is set only by the pill types, so after a switch to
     * MIN or A_DIGITS it keeps its last value, which their sizing does not use.
     */
    public RemindLampView setRemindLampType(RemindLampEnum remindLampEnum) {
        mRemindLampType = remindLampEnum;
        switch (remindLampEnum) {
            case MIN:
                mViewHeight = DipPxConversion.dip2px(getContext(), 10);
                mFontSize = 0;
                break;
            case A_DIGITS_SMALL:
                mViewHeight = DipPxConversion.dip2px(getContext(), 18);
                mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.remind_a_digits_small_font_size);
                if (mText.length() >= 3) {
                    mText = mSymbolSmall;
                }
                break;
            case A_DIGITS_LARGE:
                mViewHeight = DipPxConversion.dip2px(getContext(), 24);
                mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.remind_a_digits_large_font_size);
                if (mText.length() >= 3) {
                    mText = mSymbolLarge;
                }
                break;
            case TWO_DIGITS_SMALL:
            case OTHER_DIGITS_SMALL:
                mTextPadding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_small);
                mViewHeight = DipPxConversion.dip2px(getContext(), 18);
                mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.font_min);
                // Text of three or more characters is swapped for the symbol, so mText no longer
                // holds the caller's string; for example "128" at size 0 becomes mSymbolSmall.
                if (mText.length() >= 3) {
                    mText = mSymbolSmall;
                }
                break;
            case TWO_DIGITS_LARGE:
            case OTHER_DIGITS_LARGE:
                mTextPadding = getContext().getResources().getDimensionPixelSize(R.dimen.remind_other_digits_large_font_size);
                mViewHeight = DipPxConversion.dip2px(getContext(), 24);
                mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
                if (mText.length() >= 3) {
                    mText = mSymbolLarge;
                }
                break;
        }
        return this;
    }
//---------------------------------------------override method----------------------------------------
    /**
     * 重写此方法，动态确定view宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TextView's own pass runs first and its result is then replaced. The measure specs are
        // ignored, so a parent cannot stretch or shrink the badge.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        switch (mRemindLampType){
            case MIN:
            case A_DIGITS_SMALL:
            case A_DIGITS_LARGE:
                // Dot and single-character types are square with side mViewHeight, for example 18
                // dp by 18 dp for A_DIGITS_SMALL.
                width = mViewHeight;
                height = mViewHeight;
                setMeasuredDimension(width, height);
                break;
            case TWO_DIGITS_SMALL:
            case OTHER_DIGITS_SMALL:
            case TWO_DIGITS_LARGE:
            case OTHER_DIGITS_LARGE:
                TextPaint textPaint = getPaint();
                // Measured with TextView's own paint, not mRemindLampPaint at mFontSize. The width
                // is the text bounds width plus padding on both sides, so 20 px of text with 4 px
                // padding gives 28 px.
                textPaint.getTextBounds(mText, 0, mText.length(), mRectOfMeasure);
                mTextWidth=mRectOfMeasure.width() + 2 * mTextPadding;
                width = mTextWidth;
                height = mViewHeight;
                setMeasuredDimension(width, height);
                break;
        }

    }
//--------------------------------------------private method------------------------------------------
    private void initView(Context context) {
        if(null!=context){
            // Reset, then set to a filled, anti-aliased red for the background shape.
            mRemindLampPaint.reset();
            mRemindLampPaint.setColor(Color.RED);
            mRemindLampPaint.setStyle(Style.FILL);
            mRemindLampPaint.setAntiAlias(true);
            // Derives the type from mText once the fields are set. A null mText gives MIN, whose
            // branch never reads mText.
            setRemindLampEnum(mText);
        }
    }

    enum BackgroundSizeType{
        SMALL,
        LARGE
    }

    public void setTextBackgroundSize(BackgroundSizeType type){
        // Only stores the size. The type is recomputed on the next setText, and nothing here
        // redraws the view.
        switch (type){
            case SMALL:
                mTextBackgroundSize=0;
                break;
            case LARGE:
                mTextBackgroundSize=1;
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Red is restored on each draw because the text step below leaves the paint white.
        mRemindLampPaint.setColor(Color.RED);
        // 获取文本的宽度
        TextPaint textPaint = getPaint();
        textPaint.getTextBounds(mText, 0, mText.length(), mRectOfDrawText);
        // Recomputed with the same paint and padding as onMeasure, so the pill matches the
        // measured width.
        mTextWidth=mRectOfDrawText.width() + 2 * mTextPadding;

        // 绘制背景圆角
        switch (mRemindLampType) {
            case MIN:
            case A_DIGITS_SMALL:
            case A_DIGITS_LARGE:
                // 背景矩形区域
                mBackRectF.set(0, 0, mViewHeight, mViewHeight);
                break;
            case TWO_DIGITS_SMALL:
            case OTHER_DIGITS_SMALL:
            case TWO_DIGITS_LARGE:
            case OTHER_DIGITS_LARGE:
                mBackRectF.set(0, 0, mTextWidth, mViewHeight);
                break;
        }
        // The corner radius is half the height, so square types draw a circle and pills get round
        // ends; a height of 36 px gives radius 18. The integer division rounds an odd height down.
        canvas.drawRoundRect(mBackRectF, mViewHeight / 2, mViewHeight / 2, mRemindLampPaint);

        // 绘制文字
        if (mRemindLampType != RemindLampEnum.MIN) {
            mRemindLampPaint.setColor(Color.WHITE);
            mRemindLampPaint.setTextSize(mFontSize);
            // top is negative and bottom positive relative to the baseline. The baseline
            // (mViewHeight - (bottom + top)) / 2 puts the middle of that span at mid-height; for
            // height 36, top -20 and bottom 5 it is 25.5.
            mBottom = mRemindLampPaint.getFontMetrics().bottom;
            mTop =  mRemindLampPaint.getFontMetrics().top;
            // With CENTER alignment, the x passed to drawText is the midpoint of the background
            // rectangle.
            mRemindLampPaint.setTextAlign(Align.CENTER);

            // 使文本居中显示
             canvas.drawText(mText, (mBackRectF.left + mBackRectF.right) / 2, (mViewHeight-(mBottom+mTop))/2, mRemindLampPaint);
        }
    }

    /**
     * Text of three or more characters takes an OTHER_DIGITS type.
     */
    public void setRemindLampEnum(String text) {
        // Null and empty text both give MIN. A mTextBackgroundSize of 0 picks the SMALL variant
        // for each length, and any other value the LARGE one.
        if(!TextUtils.isEmpty(text)){
            if (text.length() == 1) {
                if(mTextBackgroundSize==0){
                    setRemindLampType(RemindLampEnum.A_DIGITS_SMALL);
                }else{
                    setRemindLampType(RemindLampEnum.A_DIGITS_LARGE);
                }
            } else if (text.length() == 2) {
                if(mTextBackgroundSize==0){
                    setRemindLampType(RemindLampEnum.TWO_DIGITS_SMALL);
                }else{
                    setRemindLampType(RemindLampEnum.TWO_DIGITS_LARGE);
                }
            } else if (text.length() >= 3) {
                if(mTextBackgroundSize==0){
                    setRemindLampType(RemindLampEnum.OTHER_DIGITS_SMALL);
                }else{
                    setRemindLampType(RemindLampEnum.OTHER_DIGITS_LARGE);
                }
            }
        }else{
            setRemindLampType(RemindLampEnum.MIN);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as an empty string, so later length and bounds calls have a string to
        // work on.
        mText = text == null ? "" : text.toString();
        setRemindLampEnum(mText);
        // TextView receives an empty string and draws no text of its own; the text is painted only
        // in onDraw.
        super.setText("", type);
    }
}
