/*
 * Draws a circular progress indicator made of three parts. A full ring is drawn in one colour, an
 * arc in another colour sweeps clockwise from the top by progress / max of a turn, and an optional
 * percentage can appear with an optional label beneath it. Defaults come from resources and are
 * then overridden by styleable attributes. The ring's centre and radius are derived in
 * onSizeChanged and read in onDraw. setProgress clamps into 0..max and requests a redraw, while
 * the colour and size setters only store values for the next draw.
 */
package com.lornenix.games.werewolf.application.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * 环形进度条
 */
public class RoundProgressBar extends View {

    /**
     * One Paint is reused for the ring, the text and the arc. Each step resets the colour, stroke
     * width and size it needs, so the order of those calls in onDraw matters.
     */
    private Paint mPaint;

    /**
     * 圆环的颜色
     */
    private int mRoundColor;

    /**
     * 圆环进度的颜色
     */
    private int mRoundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int mTextColor;

    /**
     * 中间提示的字符串的字体
     */
    private float mTextSize;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float mProgressTextSize;

    /**
     * 圆环的宽度
     */
    private float mRoundWidth;

    /**
     * 最大进度
     */
    private int mMaxProgress = 100;

    /**
     * 当前进度
     */
    private int mProgress;

    /**
     * 是否显示中间的纯数字进度
     */
    private boolean mDisplayableProgress = true;

    /**
     * Centre and radius stay 0 until onSizeChanged runs after the first layout.
     */
    private float mCentreX = 0f;

    private float mCentreY = 0f;

    private float mRadius = 0f;

    /**
     * Vertical gap between the percentage and the label below it.
     */
    private float mTextMargin = 0f;

    private String mDisplayText; //显示的文字

    public RoundProgressBar(final Context context) {
        this(context, null);
    }

    public RoundProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initValue(context);
        this.parseAttributes(context, attrs);
    }

    /**
     * Must run before parseAttributes, whose lookups fall back to these values. The text colour
     * starts equal to the progress colour.
     */
    private void initValue(final Context context) {
        mPaint = new Paint();
        Resources rs = context.getResources();
        mRoundColor = rs.getColor(R.color.spaceline);
        mRoundProgressColor = rs.getColor(R.color.theme);
        mTextColor = mRoundProgressColor;
        mTextSize = rs.getDimension(R.dimen.font_min);
        mProgressTextSize = rs.getDimension(R.dimen.font_huge);
        mTextMargin = rs.getDimension(R.dimen.padding_small);
        mRoundWidth = DipPxConversion.dip2px(context, 6);
    }

    /**
     * from xml
     */
    private void parseAttributes(final Context context, final AttributeSet attrs) {
        // 获取自定义属性和默认值
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        // Attributes are read by position in R.styleable.RoundProgressBar, so these indices must
        // follow the declared attribute order. Index 5 is not read, and mTextSize has no
        // attribute.
        if (ta != null) {
            mRoundColor = ta.getColor(0, mRoundColor); //圆环的颜色
            mRoundProgressColor = ta.getColor(1, mRoundProgressColor); // 圆环进度的颜色
            mTextColor = ta.getColor(3, mTextColor);  // 中间进度百分比的字符串的颜色
            mProgressTextSize = ta.getDimension(4, mProgressTextSize); // 中间进度百分比的字符串的字体
            mRoundWidth = ta.getDimension(2, mRoundWidth); // 圆环的宽度
            mMaxProgress = ta.getInteger(6, mMaxProgress); //最大进度
            // Null when the attribute is absent, which onDraw treats as having no label.
            mDisplayText = ta.getString(8);
            mDisplayableProgress = ta.getBoolean( // 是否显示中间的进度
                    7, mDisplayableProgress);
            ta.recycle();
        }
        // A non-positive max falls back to 100, which keeps the divisions in onDraw defined.
        if (mMaxProgress <= 0) {
            mMaxProgress = 100;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h,
                                 final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is measured to the middle of the stroke so that the ring fits the shorter
        // side. For example, w = 200, h = 100 and width 12 give radius 44, with the outer edge at
        // 44 + 6 = 50.
        mCentreX = w * 0.5f;
        mCentreY = h * 0.5f;
        float len = (w <= h) ? w : h;
        mRadius = (len - mRoundWidth) * 0.5f;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        mPaint.setColor(mRoundColor); // 设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true);  // 消除锯齿
        canvas.drawCircle(mCentreX, mCentreY, mRadius, mPaint); // 画出圆环

        /**
         * 画进度百分比
         */
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTextColor);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // Integer arithmetic truncates, so progress 1 of max 3 shows 33%.
        int percent = mProgress * 100 / mMaxProgress; // 中间的进度百分比
        if (mDisplayableProgress) {
            String percentText = percent + "%";
            mPaint.setTextSize(mProgressTextSize);
            float textWidth = mPaint.measureText(percentText); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            if (!TextUtils.isEmpty(mDisplayText)) {
                // Both lines are shifted down from the centre. Sizes 40 and 12 with margin 8 give
                // an offset of 24, so the percentage baseline sits at centre + 4 and the label
                // baseline at centre + 24.
                float descriptionTest = (mProgressTextSize + mTextSize + mTextMargin) * 0.4f;
                canvas.drawText(percentText, mCentreX - textWidth / 2,
                        mCentreY + descriptionTest - mTextSize - mTextMargin, mPaint);

                mPaint.setTextSize(mTextSize);
                textWidth = mPaint.measureText(mDisplayText);
                canvas.drawText(mDisplayText, mCentreX - textWidth / 2,
                        mCentreY + descriptionTest, mPaint);
            } else {
                // A baseline half the text size below the centre roughly centres the digits
                // vertically.
                canvas.drawText(percentText, mCentreX - textWidth / 2,
                        mCentreY + mProgressTextSize / 2, mPaint); // 画出进度百分比
            }
        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setColor(mRoundProgressColor); // 设置进度的颜色

        RectF oval = new RectF(mCentreX - mRadius, mCentreY - mRadius,
                mCentreX + mRadius, mCentreY + mRadius); // 用于定义的圆弧的形状和大小的界限
        mPaint.setStyle(Paint.Style.STROKE);
        // An angle of -90 degrees starts at 12 o'clock, and progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * mProgress / mMaxProgress, false, mPaint);  //根据进度画圆弧
    }

    public int getMax() {
        return mMaxProgress;
    }

    /**
     * 设置进度的最大值
     */
    public void setMaxProgress(final int maxProgress) {
        // Current progress is not re-clamped here, so it keeps its value until setProgress runs
        // again.
        mMaxProgress = maxProgress <= 0 ? 100 : maxProgress;
    }

    /**
     * 获取进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置进度，刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public void setProgress(final int progress) {
        // Out-of-range input is clamped: -5 becomes 0, and 150 with max 100 becomes 100.
        if (progress < 0) {
            mProgress = 0;
        } else {
            mProgress = progress > mMaxProgress ? mMaxProgress : progress;
        }
        postInvalidate();
    }

    public int getCricleColor() {
        return mRoundColor;
    }

    /**
     * No redraw is requested, so the colour applies on the next draw.
     */
    public void setCricleColor(final int cricleColor) { //圆环的颜色
        this.mRoundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return mRoundProgressColor;
    }

    public void setCricleProgressColor(final int cricleProgressColor) { //圆环进度的颜色
        this.mRoundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(final int textColor) {
        this.mTextColor = textColor;
    }

    public float getProgressTextSize() {
        return mProgressTextSize;
    }

    public void setProgressTextSize(final float textSize) {
        this.mProgressTextSize = textSize;
    }


    public float getRoundWidth() {
        return mRoundWidth;
    }

    /**
     * The radius was computed from the old width in onSizeChanged and is not updated here, so the
     * ring keeps its radius until the view's size changes.
     */
    public void setRoundWidth(final float roundWidth) {  //圆环的宽度
        this.mRoundWidth = roundWidth;
    }

}
