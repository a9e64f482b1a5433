/*
 * Shrinks the button while it is pressed and springs it back on release by animating a depth value
 * with a Scroller and turning it into a view scale. A touch-down starts the depth moving from
 * MAX_LENGTH to mMinDepth, and a release or cancel starts it moving back. computeScroll reads each
 * step, maps the depth to a scale and invalidates, so the next frame continues until the Scroller
 * finishes. Touch events are still passed on to Button, so clicks work as usual.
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
import android.widget.Button;
import android.widget.Scroller;

import com.lornenix.games.werewolf.R;

public class ClickScaleButton extends Button {

    private Camera mCamera;
    private Matrix mMatrix;
    private Scroller mDepthScroller;
    private boolean mIsScaleAble;
    private int mMinDepth;
    private int mScaleTime;
    /**
     * Depth at full size. depthToScale divides by it, so a depth of 100 gives a scale of 1.0.
     */
    private int MAX_LENGTH = 100;
    private int TARGET_LENGTH = 70;
    private int DEFAULT_ANIM_DURATION = 250;

    public ClickScaleButton(Context context) {
        super(context);
        initData(context, null);
    }

    public ClickScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public ClickScaleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context, attrs);
    }

    /**
     * With no attributes only mMinDepth gets a value, so mIsScaleAble stays false and the button
     * never scales. Attribute indices 0, 1 and 2 are read as the pressed depth, the on/off flag
     * and the duration.
     */
    private void initData(Context context, AttributeSet attrs) {
        mMinDepth = TARGET_LENGTH;
        mCamera = new Camera();
        mMatrix = new Matrix();
        mDepthScroller = new Scroller(context, new OvershootInterpolator());
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickScaleButton);
            mMinDepth = typedArray.getInt(0, TARGET_LENGTH);
            mIsScaleAble = typedArray.getBoolean(1, true);
            mScaleTime = typedArray.getInt(2, DEFAULT_ANIM_DURATION);
            typedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Scaling runs only when the flag is set and the button is enabled.
        if(mIsScaleAble && isEnabled()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // With the defaults, the depth runs from 100 to 70 over 250 ms, so the scale
                    // goes from 1.0 to 0.7. The overshoot interpolator carries it briefly past 70
                    // before it settles.
                    mDepthScroller.startScroll(MAX_LENGTH, 0, mMinDepth - MAX_LENGTH, 0, mScaleTime);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The release animation always starts from mMinDepth, even if the press
                    // animation had not finished.
                    mDepthScroller.startScroll(mMinDepth, 0, MAX_LENGTH - mMinDepth, 0, mScaleTime);
                    break;
            }
            invalidate();
            requestLayout();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // mMatrix is written only in the pre-API-11 branch of applyRotate; otherwise it stays as
        // it was created.
        canvas.concat(mMatrix);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the animation is done, which ends the chain of
        // invalidations and leaves the last scale applied.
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

    private float depthToScale(float depth) {
        return depth / MAX_LENGTH;
    }
}
