/*
 * A button-like RelativeLayout that inflates a layout holding several BaseTextView children, shows
 * the one chosen by the style type, and gives it a GradientDrawable background built from XML
 * attributes or setter values. Construction runs initAttributes, then inflation, then refreshView.
 * Most setters need that order, because they use mBaseTextView and mGradientDrawable, which
 * refreshView creates. Optional left and right bitmaps are placed into the text through centred
 * image spans. When scaling is enabled, a touch drives a Scroller whose value computeScroll turns
 * into a scale factor, so the button shrinks on press and springs back on release.
 */
package com.lornenix.ui.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;

public class ShapeButton extends RelativeLayout {

    /**
     * Depth value for full size; depthToScale divides by it, so a depth of 100 gives scale 1.0.
     */
    private int MAX_LENGTH = 100; // NOTE: 动画最大变量
    /**
     * Default pressed depth; with MAX_LENGTH 100, a depth of 90 shrinks the view to 0.9 of its
     * size.
     */
    private int TARGET_LENGTH = 90; // NOTE: 动画最小缩放到的距离值, <MAX_LENGTH
    private int DEFAULT_ANIM_DURATION = 250; // NOTE: 动画执行的时间

    private Camera mCamera; // NOTE: 3D旋转效果
    private Matrix mMatrix; // NOTE: 旋转的矩阵, 用于View本身的图形位移等变换
    private float mInitAlpha = 0; // NOTE: 初始的透明度, 0透明, 1不透明

    public static final int STYLE_TYPE_LC = 0;  // NOTE:large-corner, custom-size
    public static final int STYLE_TYPE_LS = 1;  // NOTE:large-size
    public static final int STYLE_TYPE_SC = 2;  // NOTE:small-corner, auto-size
    public static final int STYLE_TYPE_SS = 3;  // NOTE:small-size
    public static final int STYLE_TYPE_CS = 4; // NOTE:custom-size
    //自定义控件属性值
    private int mRadius = 0;        //圆角衡量
    private int mStrokeWidth = 0;   //边框
    private int mStrokeColor = 0;   //边框颜色
    private int mSolidColor = 0;    //填充颜色
    /**
     * Chooses both the preset values and which inflated child is shown; any value other than the
     * four preset constants falls through to the custom child.
     */
    private int mStyleType = STYLE_TYPE_CS; //样式
    private String mText = null;    //文字
    private int mTextColor = 0;     //文字颜色
    private float mTextSize = 0;    //文字大小
    @SuppressWarnings("unused")
    private int mDisableSolidColor = 0;
    @SuppressWarnings("unused")
    private int mDisableTextColor = 0;
    private Drawable drawableLeft = null; //文字左边图片
    /**
     * Used in place of drawableLeft while the view is disabled, and only at the time refreshView
     * builds the text.
     */
    private Drawable disableDrawableLeft = null;
    private Drawable drawableRight = null; //文字右边图片
    @SuppressWarnings("unused")
    private int drawablePadding = 0;
    private boolean isTextBold = false;
    //绘图类型:普通｜阴影｜渐变
    private GradientDrawable mGradientDrawable;

    private BaseTextView mBaseTextView;   //同XML中定义一致

    private boolean mIsScaleAble;
    /**
     * Depth the Scroller animates to on press, read from sbScaleMinSize; it is divided by
     * MAX_LENGTH, so 80 gives a scale of 0.8.
     */
    private int mMinDepth;//当是放大距离比例比如0.9，TARGET_LENGTH=90,MAX_LENGTH=100
    private int mScaleTime;//放大缩小时间
    /**
     * Only its current X value is used, as the depth; the OvershootInterpolator lets that value
     * run past its target before settling.
     */
    private Scroller mDepthScroller;

    public ShapeButton(Context context) {
        super(context);
        initView(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * 初始化v
     *
     * @param context
     */
    private void initView(Context context, AttributeSet attrs) {
        // The Camera and Matrix are used only by the fallback branch of applyRotate for older API
        // levels.
        mCamera = new Camera();

        mMatrix = new Matrix();

        mDepthScroller = new Scroller(context, new OvershootInterpolator());

        mIsScaleAble = true;
        mMinDepth = TARGET_LENGTH;
        mScaleTime = DEFAULT_ANIM_DURATION;
        // Attributes must be read before refreshView, which builds the background and text from
        // these fields.
        initAttributes(context, attrs);
        refreshView(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeButton);
            if (ta != null) {
                // Only the attributes actually present in XML are visited, so fields without an
                // attribute keep their initial defaults.
                final int count = ta.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = ta.getIndex(i);
                    if (attr == R.styleable.ShapeButton_sbCornerRadius) {
                        mRadius = ta.getDimensionPixelOffset(attr, mRadius);
                    } else if (attr == R.styleable.ShapeButton_sbSolidColor) {
                        mSolidColor = ta.getColor(attr, mSolidColor);
                    } else if (attr == R.styleable.ShapeButton_sbStrokeColor) {
                        mStrokeColor = ta.getColor(attr, mStrokeColor);
                    } else if (attr == R.styleable.ShapeButton_sbStrokeWidth) {
                        mStrokeWidth = ta.getDimensionPixelOffset(attr, mStrokeWidth);
                    } else if (attr == R.styleable.ShapeButton_sbStyleType) {
                        mStyleType = ta.getInt(attr, STYLE_TYPE_CS);
                    } else if (attr == R.styleable.ShapeButton_sbTextColor) {
                        mTextColor = ta.getColor(attr, mTextColor);
                    } else if (attr == R.styleable.ShapeButton_sbText) {
                        mText = ta.getString(attr);
                    } else if (attr == R.styleable.ShapeButton_sbTextSize) {
                        mTextSize = ta.getDimension(attr, mTextSize);
                    } else if (attr == R.styleable.ShapeButton_sbDisableSolidColor) {
                        mDisableSolidColor = ta.getColor(attr, mDisableSolidColor);
                    } else if (attr == R.styleable.ShapeButton_sbDisableTextColor) {
                        mDisableTextColor = ta.getColor(attr, mDisableTextColor);
                    } else if (attr == R.styleable.ShapeButton_sbDrawableLeft) {
                        drawableLeft = ta.getDrawable(R.styleable.ShapeButton_sbDrawableLeft);
                    } else if (attr == R.styleable.ShapeButton_sbDrawableRight) {
                        drawableRight = ta.getDrawable(R.styleable.ShapeButton_sbDrawableRight);
                    } else if (attr == R.styleable.ShapeButton_sbDrawablePadding) {
                        drawablePadding = ta.getDimensionPixelSize(R.styleable.ShapeButton_sbDrawablePadding, 0);
                    } else if (attr == R.styleable.ShapeButton_sbDisableDrawableLeft) {
                        disableDrawableLeft = ta.getDrawable(R.styleable.ShapeButton_sbDisableDrawableLeft);
                    } else if (attr == R.styleable.ShapeButton_sbBold) {
                        isTextBold = ta.getBoolean(R.styleable.ShapeButton_sbBold, false);
                    } else if (attr == R.styleable.ShapeButton_sbScaleEnable) {
                        mIsScaleAble = ta.getBoolean(R.styleable.ShapeButton_sbScaleEnable, true);
                    } else if (attr == R.styleable.ShapeButton_sbScaleMinSize) {
                        mMinDepth = ta.getInteger(R.styleable.ShapeButton_sbScaleMinSize, TARGET_LENGTH);
                    } else if (attr == R.styleable.ShapeButton_sbScaleTime) {
                        mScaleTime = ta.getInteger(R.styleable.ShapeButton_sbScaleTime, DEFAULT_ANIM_DURATION);
                    }
                }
                // The TypedArray is recycled once every attribute has been copied into a field.
                ta.recycle();
            }
        }
    }

    /**
     * The method will be called when the styleType property changed
     */
    private void refreshView() {
        // NOTE: 初始化默认值
        if (mStyleType == STYLE_TYPE_SC || mStyleType == STYLE_TYPE_SS) {
            mRadius = DipPxConversion.dip2px(getContext(), 5);
            mStrokeWidth = DipPxConversion.dip2px(getContext(), 1);
            mTextSize = getResources().getDimension(R.dimen.font_normal);
            // The id must exist in the inflated layout; if findViewById returns null, the
            // setVisibility call below fails.
            mBaseTextView = (BaseTextView) findViewById(R.id.button_ss_sc);
        } else if (mStyleType == STYLE_TYPE_LC || mStyleType == STYLE_TYPE_LS) {
            mRadius = DipPxConversion.dip2px(getContext(), 5);
            mStrokeWidth = DipPxConversion.dip2px(getContext(), 1);
            mTextSize = getResources().getDimension(R.dimen.font_large);
            mBaseTextView = (BaseTextView) findViewById(R.id.button_ls_lc);
        } else {
            mBaseTextView = (BaseTextView) findViewById(R.id.button_custom);
        }
        mBaseTextView.setVisibility(View.VISIBLE);
        // A new drawable is created on every refresh, so the setters act only on the background
        // from the most recent refresh.
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(mSolidColor);
        mGradientDrawable.setStroke(mStrokeWidth, mStrokeColor);
        mGradientDrawable.setCornerRadius(mRadius);
        mBaseTextView.setTextColor(mTextColor);
        mBaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        String text = (mText == null) ? "" : mText;
        // "L " and " R" are placeholder characters; their first or last character is replaced on
        // screen by an image span. For example, text "OK" with both drawables becomes "L OK R".
        if (drawableLeft != null) {
            text = String.format("%s%s", "L ", text);
        }
        if (drawableRight != null) {
            text = String.format("%s%s", text, " R");
        }
        SpannableString spanStr = new SpannableString(text);
        ImageSpan spanImg;
        // The left image depends on the enabled state at refresh time, so a later setEnabled call
        // does not swap it.
        Drawable lDrawable = isEnabled() ? drawableLeft : disableDrawableLeft;
        // Only BitmapDrawable images are used; each is scaled to a square of the icon_small
        // dimension.
        if (lDrawable != null && lDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) lDrawable).getBitmap();
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.icon_small);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            spanImg = new CentreImageSpan(getContext(), bitmap);
            // The span covers index 0 only, the "L" placeholder; the following space remains as a
            // gap before the text.
            spanStr.setSpan(spanImg, 0, "L".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (drawableRight != null && drawableRight instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawableRight).getBitmap();
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.icon_small);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            spanImg = new CentreImageSpan(getContext(), bitmap);
            // The span covers the last character, the "R" placeholder. With "L OK R" (length 6),
            // the span runs from 5 to 6.
            spanStr.setSpan(spanImg, spanStr.length() - "R".length(), spanStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (isTextBold) {
            mBaseTextView.setTypeface(mBaseTextView.getTypeface(), Typeface.BOLD);
        }
        mBaseTextView.setText(spanStr);
        mBaseTextView.setBackgroundDrawable(mGradientDrawable);
        // This re-applies the enabled or disabled colours to the new drawable and child.
        setEnabled(isEnabled());
    }

    private void refreshView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.shape_button_layout, this, true);

        refreshView();

    }

    public void setStyleType(int styleType) {
        this.mStyleType = styleType;
        // The previously shown child is hidden before refreshView shows the child for the new
        // style. Otherwise two children could stay visible.
        if (this.mBaseTextView != null && this.mBaseTextView.getVisibility() != View.GONE) {
            this.mBaseTextView.setVisibility(View.GONE);
        }
        refreshView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For the large styles, margins set on this view make the child's own left and right
        // margins zero before the child is laid out.
        if (mStyleType == STYLE_TYPE_LC || mStyleType == STYLE_TYPE_LS) {
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                if (params.rightMargin > 0 || params.leftMargin > 0) {
                    RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) mBaseTextView.getLayoutParams();
                    childParams.rightMargin = 0;
                    childParams.leftMargin = 0;
                }
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
        }
    }

    /**
     * These text setters bypass the image-span placeholders that refreshView adds.
     */
    public void setText(CharSequence text) {
        mBaseTextView.setText(text);
    }

    public void setText(int resId) {
        mBaseTextView.setText(getContext().getResources().getText(resId));
    }

    public void setTextColor(int color) {
        mBaseTextView.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        mBaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // This mirrors visibility onto the active child, because refreshView and setStyleType hide
        // and show the children themselves.
        mBaseTextView.setVisibility(visibility);
    }

    public void setStrokeColor(int strokeColor) {
        setStroke(strokeColor, mStrokeWidth);
    }

    /**
     * Nothing changes unless the width is positive and the colour differs from the stored one. A
     * call that changes only the width, with the same colour, is ignored.
     */
    public void setStroke(int strokeColor, int strokeWidth) {
        if (strokeWidth > 0) {
            if (mStrokeColor != strokeColor) {
                this.mStrokeColor = strokeColor;
                this.mStrokeWidth = strokeWidth;
                mGradientDrawable.setStroke(mStrokeWidth, this.mStrokeColor);
                mBaseTextView.refreshDrawableState();
            }
        }
    }

    public void setSolidColor(int solidColor) {
        if (this.mSolidColor != solidColor) {
            this.mSolidColor = solidColor;
            mGradientDrawable.setColor(this.mSolidColor);
            mBaseTextView.refreshDrawableState();
        }
    }

    /**
     * A negative radius is ignored, as is a radius equal to the current one.
     */
    public void setRadius(int radius) {
        if (radius >= 0) {
            if (radius != mRadius) {
                this.mRadius = radius;
                mGradientDrawable.setCornerRadius(this.mRadius);
            }
        }
    }

    /**
     * An image span that sizes the line and draws its bitmap centred vertically in the line,
     * instead of on the baseline.
     */
    public class CentreImageSpan extends ImageSpan {

        public CentreImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        public CentreImageSpan(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            // This widens the line metrics so the image's vertical centre lines up with them. For
            // example, an image 40 tall and a font 20 tall give top = 20 - 5 = 15 and bottom = 25,
            // so ascent is -25 and descent is 15.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The span's width is taken from the right edge of the drawable's bounds.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // This centres the drawable between the line's top and bottom. For example, top 0,
            // bottom 60 and an image 40 tall give transY = (60 - 40) / 2 = 10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A zero colour counts as not set, so that state leaves the current text colour or fill in
        // place.
        int textColor = enabled ? mTextColor : mDisableTextColor;
        int solidColor = enabled ? this.mSolidColor : this.mDisableSolidColor;
        if (textColor != 0 && textColor != mBaseTextView.getCurrentTextColor()) {
            mBaseTextView.setTextColor(textColor);
        }
        if (solidColor != 0) {
            mGradientDrawable.setColor(solidColor);
            mBaseTextView.refreshDrawableState();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // When scaling is off or the view is disabled, touches get only the plain RelativeLayout
        // handling.
        if (!mIsScaleAble || !isEnabled()) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The depth animates from MAX_LENGTH down to mMinDepth. With 100 and 90 the
                    // delta is -10 over mScaleTime milliseconds.
                    mDepthScroller.startScroll(MAX_LENGTH, 0, mMinDepth - MAX_LENGTH, 0, mScaleTime);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:

                    // This animates back from mMinDepth up to MAX_LENGTH. It starts from mMinDepth
                    // even when the press animation has not finished.
                    mDepthScroller.startScroll(mMinDepth, 0, MAX_LENGTH - mMinDepth, 0, mScaleTime);
                    break;
            }

            // invalidate triggers a redraw, which in turn runs computeScroll and starts pulling
            // frames from the Scroller.
            invalidate();
            requestLayout();
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // mMatrix stays at its initial value unless the older-API branch of applyRotate fills it,
        // and it is applied to everything this view draws.
        canvas.concat(mMatrix);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // On each frame while the Scroller is running, its current depth becomes the scale.
        // invalidate then requests another frame, and the loop continues until the animation ends.
        if (mDepthScroller.computeScrollOffset()) {
            applyRotate(mDepthScroller.getCurrX());
            invalidate();
            requestLayout();
        }
    }

    private void applyRotate(float depth) {
        // From API 11, scaling goes through setScaleX and setScaleY. Below that, mMatrix is filled
        // from the Camera's current state, and draw applies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            float scale = depthToScale(depth);
            setScaleX(scale);
            setScaleY(scale);
        } else {
            Camera camera = mCamera;
            Matrix matrix = mMatrix;
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();
        }
    }

    private float depthToScale(float depth) {
        // This gives a linear mapping. Depth 90 gives 0.9, and an overshoot to 88 gives 0.88 for
        // that frame.
        return depth / MAX_LENGTH;
    }
}
