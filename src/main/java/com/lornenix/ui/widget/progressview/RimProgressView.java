/*
 * Draws a circular ring progress indicator: a full background circle in one color, with a
 * clockwise arc in the progress color laid over it that starts at the top. init reads the
 * attributes once to set the stroke widths, colors, max and initial progress. onSizeChanged then
 * works out the arc bounds and sets up the shared stroke paint, and onDraw reuses one Path for
 * both rings. setProgress clamps negative values to zero and requests a redraw; the sweep angle is
 * worked out again from mProgress and mMaxProgress on every draw.
 */
package com.lornenix.ui.widget.progressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lornenix.R;

public class RimProgressView extends View{

    /**
     * One stroke paint serves both the background ring and the progress arc; onDraw switches its
     * color between the two draws.
     */
    private Paint mProgressBorderPaint = new Paint();
    /**
     * When true the progress arc follows the outline rect; when false it is inset inside the
     * outline by the outline width and half the progress stroke.
     */
    private boolean mProgressSuperposition = true;
    private float mPadding = 10;   //外边的边距
    private float mOutLineWidth;    //外边线的宽度
    private Paint outLinePaint = new Paint();
    private Path mProgressPath = new Path();
    private float mProgress = 0;

    private float mProgressBorder;	//进度条的线条宽度
    private float mWidth, mHeight;
    private RectF mProgressRectF;
    private int mProgressColor;					//进度颜色
    private int mBackProgressColor;     //绘制进度的背景颜色
    private float mMaxProgress;

    public RimProgressView(Context context) {
        this(context, null);
    }

    public RimProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RimProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Context context = getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.rimProgress);

        mProgressSuperposition = ta.getBoolean(R.styleable.rimProgress_rimprogress_superposition, true);
        mOutLineWidth = ta.getDimension(R.styleable.rimProgress_rimprogress_border_size, 2);
        mProgressBorder = ta.getDimension(R.styleable.rimProgress_rimprogress_progress_with, 4);
        mProgressColor = ta.getInt(R.styleable.rimProgress_rimprogress_progress_color, Color.parseColor("#4ca3ff"));
        mBackProgressColor = ta.getInt(R.styleable.rimProgress_rimprogress_progress_back_color, Color.parseColor("#737373"));
        mMaxProgress = ta.getFloat(R.styleable.rimProgress_rimprogress_max_progress, 100);
        // Initial progress defaults to 100, so with the default max of 100 a view without this
        // attribute starts with a full arc.
        mProgress = ta.getFloat(R.styleable.rimProgress_rimprogress_current_progress, 100);

        ta.recycle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        /**
         * 外边线的区域，layout最外边为0,0点（即到边界为0）.然后添加mPadding边距
         */
        RectF rectF = new RectF(mPadding + mOutLineWidth / 2, mPadding + mOutLineWidth / 2,
                mWidth - mPadding - mOutLineWidth / 2, mHeight - mPadding - mOutLineWidth / 2);

        // With mPadding 10 and mOutLineWidth 2, the shared rect is inset 11 px on each side. In
        // the inset case, width 200 and mProgressBorder 4 give left = 10+2+2-1 = 13 and
        // rightAndBottom = 200-10-2-2+1 = 187; both corners come from mWidth alone, so the rect is
        // square.
        if (mProgressSuperposition) {
            this.mProgressRectF = new RectF(rectF);
        } else {
            float left = mPadding + mOutLineWidth + mProgressBorder / 2f - 1f;
            float rightAndBottom = mWidth - mPadding - mOutLineWidth - mProgressBorder / 2f + 1f;
            this.mProgressRectF = new RectF(left, left, rightAndBottom, rightAndBottom);
        }

        mProgressBorderPaint.setAntiAlias(true);
        mProgressBorderPaint.setStyle(Paint.Style.STROKE);
        mProgressBorderPaint.setStrokeWidth(mProgressBorder);
        mProgressBorderPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 绘制进度条背景和进度条
     * 进度从顶部中心开始绘制
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制进度条背景
        mProgressPath.reset();
        // The full circle in the back color is drawn first so the progress arc paints over it.
        mProgressPath.addArc(mProgressRectF, 0.0f, 360f);
        mProgressBorderPaint.setColor(mBackProgressColor);
        canvas.drawPath(mProgressPath, mProgressBorderPaint);

        // 绘制进度条
        mProgressPath.reset();
        float sweepAngle;
        // Progress at or above the max is capped at a full circle.
        if (mProgress >= mMaxProgress) {
            sweepAngle = 360;
        } else {
            // For example, 25 of 100 gives 90 degrees; starting at 270 (the top), Android sweeps
            // clockwise and the arc ends at the right side.
            sweepAngle = 360 * (mProgress / mMaxProgress);
        }
        mProgressPath.addArc(mProgressRectF, 270f, sweepAngle);
        mProgressBorderPaint.setColor(mProgressColor);
        canvas.drawPath(mProgressPath, mProgressBorderPaint);
    }

    private String getProgressPercent() {
        // The int cast truncates, so 33.7 of 100 yields "33".
        return "" + (int) ((mProgress / mMaxProgress) * 100);
    }

    private String getProgressPercentUnit() {
        return (int) ((mProgress / mMaxProgress) * 100) + "%";
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Negative values clamp to 0; postInvalidate allows this to be called from a thread other
        // than the UI thread.
        this.mProgress = progress < 0 ? 0 : progress;
        postInvalidate();
    }

    public float getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        // Only stores the value; the new max is used on the next draw.
        this.mMaxProgress = maxProgress;
    }

}
