/*
 * Makes a LinearLayout shrink while it is pressed and spring back on release. A Scroller animates
 * a depth between MAX_LENGTH and mMinDepth, and computeScroll turns each step into a scale of
 * depth / MAX_LENGTH and invalidates until the Scroller is done. Touch events start the animations
 * and are then handed to LinearLayout unchanged. setScaleable switches the effect on or off at any
 * time, and it runs whether or not the layout is enabled.
 */
package com.lornenix.games.werewolf.application.widget.scaleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lornenix.games.werewolf.R;

public class ClickScaleLinearLayout extends LinearLayout {

    private Camera mCamera;
    private Matrix mMatrix;
    private Scroller mDepthScroller;
    private boolean mIsScaleAble;
    private int mMinDepth;
    private int mScaleTime;
    private int MAX_LENGTH = 100;
    private int TARGET_LENGTH = 70;

    public ClickScaleLinearLayout(Context context) {
        super(context);
        initData(context, null);
    }

    public ClickScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public ClickScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context, attrs);
    }

    /**
     * Without attributes the scale flag stays false and mScaleTime stays 0, so setScaleable is the
     * only way to turn scaling on.
     */
    private void initData(Context context, AttributeSet attrs) {
        mMinDepth = TARGET_LENGTH;
        mCamera = new Camera();
        mMatrix = new Matrix();
        mDepthScroller = new Scroller(context, new OvershootInterpolator());
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickScaleLinearLayout);
            mMinDepth = typedArray.getInt(0, TARGET_LENGTH);
            mIsScaleAble = typedArray.getBoolean(1, true);
            mScaleTime = typedArray.getInt(2, 250);
            typedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scaling is off, the event skips the animation and the invalidate and goes straight
        // to LinearLayout.
        if(!mIsScaleAble) {
            return super.onTouchEvent(event);
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On press the depth goes from 100 to 70 by default, so the scale goes from 1.0 to
                // 0.7, with the overshoot dipping briefly below 0.7.
                mDepthScroller.startScroll(MAX_LENGTH, 0, mMinDepth - MAX_LENGTH, 0, mScaleTime);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, cancel or an outside touch, the depth goes back from mMinDepth to
                // 100, however far the press animation got.
                mDepthScroller.startScroll(mMinDepth, 0, MAX_LENGTH - mMinDepth, 0, mScaleTime);
                break;
        }
        invalidate();
        requestLayout();
        // The return value is LinearLayout's own, so LinearLayout decides whether this view keeps
        // receiving the gesture.
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Concatenates mMatrix, which is written only by the pre-API-11 branch of applyRotate.
        canvas.concat(mMatrix);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the Scroller. Once it returns false, no more invalidations are
        // queued and the last scale stays applied.
        if (mDepthScroller.computeScrollOffset()) {
            final float depth = mDepthScroller.getCurrX();
            applyRotate(depth);
            invalidate();
            requestLayout();
        }
    }

    private void applyRotate(float depth) {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            final float scale = depthToScale(depth);
            setScaleX(scale);
            setScaleY(scale);
        } else {
            Camera camera = mCamera;
            final Matrix matrix = mMatrix;

            camera.save();
            camera.getMatrix(matrix);
            camera.restore();
        }
    }

    /**
     * For example, a depth of 85 gives a scale of 0.85.
     */
    private float depthToScale(float depth) {
        return depth / MAX_LENGTH;
    }

    public void setScaleable(boolean scaleable) {
        this.mIsScaleAble = scaleable;
    }
}
