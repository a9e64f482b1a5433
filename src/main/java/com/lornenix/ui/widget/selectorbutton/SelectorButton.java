/*
 * Draws a round selector with an optional text label and toggles it on touch. Each onDraw
 * recomputes the view centre, then the circle centre from mDrawableOrientation, then the tick
 * segments and stroke width. Only after that does it paint either a ring with a filled dot (single
 * mode) or a filled or outlined circle with a tick (multiple mode), followed by the text placed
 * relative to the circle. onMeasure sizes a wrap_content view from the circle side length, the
 * measured text and the padding. A finger lift flips isChecked through setChecked(), which is the
 * only path that reports the view id to the registered SelectorCheckListener, assigning an id
 * first if the view has none.
 */
package com.lornenix.ui.widget.selectorbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * 介绍: 选择器按钮
 */
public class SelectorButton extends View {

    /**
     * Orientation codes compared with the int read from the drawable_orientation attribute, with
     * LEFT as the default; a value outside 5 to 10 matches no switch case, so the circle and text
     * keep their previous positions (zero at first).
     */
    private final static int       LEFT                    = 5;
    private final static int       TOP                     = 6;
    private final static int       RIGHT                   = 7;
    private final static int       BOTTOM                  = 8;
    /**
     * These two codes only change drawing; onMeasure has no case for them, so they keep the size
     * the spec gives even under wrap_content.
     */
    private final static int       TEXT_DRAWABLE           = 9; //文字在 左边
    private final static int       DRAWABLE_TEXT           = 10;//文字在 右边
    /**
     * 是否被选中
     */
    private boolean                isChecked;
    /**
     * 是否为单选按钮(区分复选)
     */
    private boolean                isSingleSelect;
    //drawable
    /**
     * 圆的区域
     */
    private float                  mSideLength             = 18;
    /**
     * 圆心X坐标
     */
    private float                  mCircleX;
    /**
     * 圆心Y坐标
     */
    private float                  mCircleY;
    /**
     * 外圆环的长宽
     */
    private float                  mOutsideCircleWidth;
    /**
     * 内部圆半径
     */
    private float                  mInternalCircleRadius;
    /**
     * 对号的宽度
     */
    private float                  mTickWidth;
    /**
     * 单选颜色
     */
    private int                    mSingleSelectColorOn;
    /**
     * Both modes read the same colour resource for the unchecked state.
     */
    private int                    mSingleSelectColorOff;
    /**
     * 复选颜色
     */
    private int                    mMultipleSelectColorOn;
    private int                    mMultipleSelectColorOff;
    /**
     * 当前圆的颜色
     */
    private int                    mDrawColor;
    /**
     * 对号的两条线
     */
    private float[]                mTickLine1              = new float[4];
    /**
     * Each array holds one segment as x0, y0, x1, y1, the layout Canvas.drawLines expects;
     * initTickPoints overwrites them in place on every draw.
     */
    private float[]                mTickLine2              = new float[4];
    /**
     * 按钮方向
     */
    private int                    mDrawableOrientation;
    //文字
    /**
     * 文字开始的  X 轴
     */
    private float                  mTextX                  = 0;
    /**
     * 文字开始的  Y 轴
     */
    private float                  mTextY                  = 0;
    /**
     * 文字宽度
     */
    private float                  mTextWidth              =0;
    /**
     * button显示的文字
     */
    private String                 mText;
    /**
     * 文字颜色
     */
    private int                    mTextColor;
    /**
     * 文字大小
     */
    private float                  mTextSize;
    /**
     * Gap in pixels between circle and text; it enters both the text position and the wrap_content
     * size along the circle-text axis.
     */
    private float                  mDrawablePadding;

    /**
     * Read from the custom clickable attribute, separate from View's own clickable flag; when
     * false, touches fall through to View's default handling and never toggle.
     */
    private boolean mClickable = true;
    private Paint mPaint;
    /**
     * Half the current width and height by integer division, so mCenterX * 2 is the width rounded
     * down to even (101 gives 100).
     */
    private int mCenterX;
    private int mCenterY;

    /**
     * Notified only from setChecked() with no argument, not from setChecked(boolean).
     */
    private SelectorCheckListener selectorCheckListener;

    public interface SelectorCheckListener {
        public void onChecked(int checkedId);
    }

    public SelectorButton(Context context) {
        this(context,null);
    }

    public SelectorButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The default side length of 18 is in dip and is converted to pixels first, because the
        // text size default and every drawing proportion derive from it.
        mSideLength = DipPxConversion.dip2px(context, mSideLength);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectorButton);
        isChecked = array.getBoolean(R.styleable.SelectorButton_checked, false);
        // Mode 0, or no attribute, selects single mode; any other value selects multiple.
        isSingleSelect = (array.getInt(R.styleable.SelectorButton_selectorMode, 0) == 0);
        mText = array.getString(R.styleable.SelectorButton_button_text);
        mTextColor = array.getColor(R.styleable.SelectorButton_button_text_color, 0xFFFFFFFF);
        mTextSize = array.getDimension(R.styleable.SelectorButton_button_text_size, mSideLength);
        mDrawableOrientation = array.getInt(R.styleable.SelectorButton_drawable_orientation, LEFT);
        mDrawablePadding = array.getDimension(R.styleable.SelectorButton_drawable_padding, 0);
        mClickable = array.getBoolean(R.styleable.SelectorButton_clickable, mClickable);

        mPaint = new Paint();
        initData(context);
        array.recycle();
    }

    private void initData(Context context) {
        // Proportions of the side length: with a side of 54 px the ring is about 4.48 px wide and
        // the inner radius about 14.94 px.
        mOutsideCircleWidth = mSideLength * 0.08300395F;
        mInternalCircleRadius = mSideLength * 0.27667984F;

        mSingleSelectColorOn = context.getResources().getColor(R.color.orange);
        mSingleSelectColorOff = context.getResources().getColor(R.color.spaceline);

        mMultipleSelectColorOn = context.getResources().getColor(R.color.multipleSelectOn);
        mMultipleSelectColorOff = context.getResources().getColor(R.color.spaceline);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Order matters: the circle centre needs mCenterX and mCenterY, the tick points need the
        // circle centre, and drawMultipleSelect reads mTickWidth, which only initTickPoints sets.
        // Recomputing on every draw uses the current width and height.
        initCenter();
        //圆点,对号点坐标初始化
        initCirclePosition();
        initTickPoints();

        if (isSingleSelect) {
            drawSingleSelect(canvas);
        } else {
            drawMultipleSelect(canvas);
        }
        drawText(canvas);
    }

    private void initCenter() {
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
    }

    private void drawSingleSelect(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mDrawColor = isChecked ? mSingleSelectColorOn : mSingleSelectColorOff;
        mPaint.setColor(mDrawColor);
        // Solid dot of radius inner minus ring width, at 54 px 14.94 - 4.48 ≈ 10.46; it shares the
        // ring colour, so checked and unchecked differ only by colour.
        canvas.drawCircle(mCircleX, mCircleY, (mInternalCircleRadius - mOutsideCircleWidth),
                mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mDrawColor);
        mPaint.setStrokeWidth(mOutsideCircleWidth);
        // A stroke straddles its radius, so side/2 minus the ring width leaves half a ring width
        // of margin inside the side square: at 54 px the radius is 27 - 4.48 = 22.52 and the outer
        // edge about 24.76.
        canvas.drawCircle(mCircleX, mCircleY, mSideLength/2-mOutsideCircleWidth, mPaint);
    }

    private void drawMultipleSelect(Canvas canvas) {
        if (isChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mMultipleSelectColorOn);
            // Checked: a filled disc of radius side/2 minus half the tick width (27 - 1.24 = 25.76
            // at 54 px), on which a white tick is drawn.
            canvas.drawCircle(mCircleX, mCircleY, (mSideLength/2 - mTickWidth/2), mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mTickWidth);
            mPaint.setColor(mMultipleSelectColorOff);
            // Unchecked: an outline as wide as the tick, radius side/2 minus the tick width, with
            // the tick in the same off colour.
            canvas.drawCircle(mCircleX, mCircleY, (mSideLength/2 - mTickWidth), mPaint);
        }
        mPaint.setStrokeWidth(mTickWidth);
        // The round cap stays set on the shared paint for any later strokes.
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mDrawColor = isChecked ? 0xFFFFFFFF : mMultipleSelectColorOff;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mDrawColor);
        if (mTickLine1 != null) {
            canvas.drawLines(mTickLine1, mPaint);
        }
        if (mTickLine2 != null) {
            canvas.drawLines(mTickLine2, mPaint);
        }
    }

    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(mText)) {
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setStyle(Paint.Style.FILL);

            // Measured after the text size is set, so TOP and BOTTOM can centre the text
            // horizontally.
            mTextWidth = mPaint.measureText(mText);

            initTextPosition();

            canvas.drawText(mText, mTextX, mTextY, mPaint);
        }
    }

    private void initCirclePosition() {
        // The circle sits against the edge named by the orientation and is centred on the other
        // axis: LEFT and DRAWABLE_TEXT at the left edge, RIGHT and TEXT_DRAWABLE at the right edge
        // using mCenterX * 2 as the width, TOP and BOTTOM at the top and bottom.
        switch (mDrawableOrientation) {
            case LEFT:
                mCircleX = mSideLength / 2;
                mCircleY = mCenterY;
                break;
            case TOP:
                mCircleX = mCenterX;
                mCircleY = mSideLength / 2;
                break;
            case RIGHT:
                mCircleX = mCenterX * 2 - mSideLength / 2;
                mCircleY = mCenterY;
                break;
            case BOTTOM:
                mCircleX = mCenterX;
                mCircleY = mCenterY * 2 - mSideLength / 2;
                break;
            case TEXT_DRAWABLE:
                mCircleX = mCenterX * 2 - mSideLength / 2;
                mCircleY = mCenterY;
                break;
            case DRAWABLE_TEXT:
                mCircleX = mSideLength / 2;
                mCircleY = mCenterY;
                break;
        }
    }

    private void initTextPosition() {
        switch (mDrawableOrientation) {
            case LEFT:
                // Text starts right of the circle plus padding: side 54 and padding 10 give 27 +
                // 27 + 10 = 64. Adding a third of the text size to the centre puts the baseline
                // roughly at mid-height in the side-by-side cases.
                mTextX = mCircleX + mSideLength / 2 + mDrawablePadding;
                mTextY = mCenterY + mTextSize / 3;
                break;
            case TOP:
                mTextX = (mCenterX - mTextWidth / 2);
                // Baseline one text size below the circle's bottom, plus padding.
                mTextY = mSideLength + mTextSize + mDrawablePadding;
                break;
            case RIGHT: {
                float textWidth = mPaint.measureText(mText);
                // Text ends at the padding before the circle on the right edge: x = width - side -
                // text width - padding.
                mTextX = (mCenterX * 2 - mSideLength - textWidth - mDrawablePadding);
                mTextY = mCenterY + mTextSize / 3;
                break;
            }
            case BOTTOM:
                mTextX = mCenterX - mTextWidth / 2;
                // Baseline one text size from the top, so the text sits above the bottom circle;
                // padding is not used here.
                mTextY = mTextSize;
                break;
            case TEXT_DRAWABLE:
                // TEXT_DRAWABLE starts the text at the left edge and DRAWABLE_TEXT ends it flush
                // with the right edge, with no padding in either case.
                mTextX = 0;
                mTextY = mCenterY + mTextSize / 3;
                break;
            case DRAWABLE_TEXT: {
                float textWidth = mPaint.measureText(mText);
                mTextX = (mCenterX * 2 - textWidth);
                mTextY = mCenterY + mTextSize / 3;
                break;
            }
        }
    }

    private void initTickPoints() {
        // 对号的三个端点: 左端、拐点、右端
        mTickWidth = mSideLength * 0.04587156F;
        // Offsets from the circle centre at side 54 are (-13.5, 0), (-4.95, +8.92) and (+13.5,
        // -9.41); y grows downwards, so the knee is below centre and the right end above.
        PointF[] tickPoints = {
                new PointF(mCircleX - mSideLength / 4, mCircleY),
                new PointF(mCircleX - mSideLength * 0.09174312F, mCircleY + mSideLength * 0.16513762F),
                new PointF(mCircleX + mSideLength / 4, mCircleY - mSideLength * 0.17431192F),
        };

        // The knee point is shared, so the two segments join into one tick.
        mTickLine1[0] = tickPoints[0].x;
        mTickLine1[1] = tickPoints[0].y;
        mTickLine1[2] = tickPoints[1].x;
        mTickLine1[3] = tickPoints[1].y;

        mTickLine2[0] = tickPoints[1].x;
        mTickLine2[1] = tickPoints[1].y;
        mTickLine2[2] = tickPoints[2].x;
        mTickLine2[3] = tickPoints[2].y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call stores the spec sizes; setMeasuredDimension below overrides them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Zero for empty or null text, so wrap_content then sizes to the circle plus padding.
        int textWidth = 0;
        mPaint.setTextSize(mTextSize);
        if (!TextUtils.isEmpty(mText)) {
            textWidth = (int) mPaint.measureText(mText);
        }
        // Only AT_MOST (wrap_content) is recomputed; EXACTLY and UNSPECIFIED keep the spec size.
        // Side-by-side layouts add circle, text and padding (54 + 120 + 10 = 184), stacked ones
        // take the larger of circle and text.
        if (widthMode == MeasureSpec.AT_MOST) {
            switch (mDrawableOrientation) {
                case LEFT:
                    widthSize = (int) (mSideLength + textWidth + mDrawablePadding);
                    break;
                case TOP:
                    if (mSideLength > textWidth) {
                        widthSize = (int) (mSideLength);
                    } else {
                        widthSize = textWidth;
                    }
                    break;
                case RIGHT:
                    widthSize = (int) (mSideLength + textWidth + mDrawablePadding);
                    break;
                case BOTTOM:
                    if (mSideLength > textWidth) {
                        widthSize = (int) (mSideLength);
                    } else {
                        widthSize = textWidth;
                    }
                    break;
            }
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            int textHeight = 0;
            if (!TextUtils.isEmpty(mText)) {
                // Text height is taken as the text size truncated to int.
                textHeight = (int) mTextSize;
            }
            switch (mDrawableOrientation) {
                case LEFT:
                    if (mSideLength > textHeight) {
                        heightSize = (int) mSideLength;
                    } else {
                        heightSize = textHeight;
                    }
                    break;
                case TOP:
                    heightSize = (int) (mSideLength + textHeight + mDrawablePadding);
                    break;
                case RIGHT:
                    if (mSideLength > textHeight) {
                        heightSize = (int) mSideLength;
                    } else {
                        heightSize = textHeight;
                    }
                    break;
                case BOTTOM:
                    heightSize = (int) (mSideLength + textHeight + +mDrawablePadding);
                    break;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mClickable) {
                    setChecked();
                }
                break;
        }
        // Returning true while clickable keeps the view receiving the gesture after ACTION_DOWN,
        // which is what lets ACTION_UP arrive; the toggle happens on any lift, wherever the finger
        // ends.
        return mClickable ? true : super.onTouchEvent(event);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
        // Redraws only; the listener is not told.
        invalidate();
    }

    public void setChecked() {
        setChecked(!this.isChecked);
        if (selectorCheckListener != null) {
            // -1 is View.NO_ID; an id from hashCode lets the listener, such as SelectorGroup,
            // match this view.
            if (getId() == -1) {
                setId(this.hashCode());
            }
            selectorCheckListener.onChecked(getId());
        }
    }
    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
        // Mode affects drawing only, so no new layout is requested.
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
        // A wrap_content width follows the text, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public float getDrawablePadding() {
        return mDrawablePadding;
    }

    public void setDrawablePadding(float drawablePadding) {
        this.mDrawablePadding = drawablePadding;
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        invalidate();
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
        invalidate();
    }

    public void setSelectorCheckListener(SelectorCheckListener selectorCheckListener) {
        this.selectorCheckListener = selectorCheckListener;
    }
}
