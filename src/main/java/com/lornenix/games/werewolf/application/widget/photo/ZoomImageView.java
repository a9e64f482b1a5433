/*
 * Shows a drawable through one Matrix. fitImage sets the base scale and centres the image,
 * gestures then post scales and translations onto that matrix, and applyMatrix corrects the
 * position after each change before passing the matrix to ImageView. Pinching stays between the
 * fitted scale and mMaxScale times it, a double tap switches between fitted and up to twice
 * fitted, dragging pans, and single taps go to the listener. Fitting runs again whenever the
 * drawable or the size changes, so any zoom is lost then.
 */
package com.lornenix.games.werewolf.application.widget.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be pinched, double-tapped and dragged. A single tap is
 * reported to the OnSingleTapConfirmListener.
 */
public class ZoomImageView extends ImageView {

    public interface OnSingleTapConfirmListener {
        void onSingleTapConfirm();
    }

    /**
     * Shared by all gestures. Only fitImage replaces its contents; everything else posts onto it.
     */
    protected final Matrix mMatrix = new Matrix();
    /** The largest zoom, as a multiple of the fitted size. */
    protected float mMaxScale = 4f;
    /**
     * The fitted scale: the lower bound for pinching and the value a double tap compares against.
     */
    private float mBaseScale = 1f;
    /**
     * Scratch array reused by getCurrentScale so no array is allocated per touch event.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnSingleTapConfirmListener mOnSingleTapConfirmListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, ImageView draws through setImageMatrix; the other scale types ignore that
        // matrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                // Clamps the resulting scale, not the factor. With base 0.5, max 4 and current
                // 1.8, a factor of 1.5 gives 2.7, which is clamped to 2.0, so the matrix is scaled
                // by 2.0 / 1.8 about the fingers' focus.
                float target = Math.max(mBaseScale, Math.min(mBaseScale * mMaxScale, scale * detector.getScaleFactor()));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes GestureDetector report the scrolls and
                // taps that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fitted goes back to fitted; otherwise the image zooms about the
                // tap point.
                if (getCurrentScale() > mBaseScale) {
                    fitImage();
                } else {
                    float target = Math.min(2f, mMaxScale);
                    // postScale multiplies, so at base 0.5 the scale becomes 1.0, twice the fitted
                    // size, or less when mMaxScale is below 2.
                    mMatrix.postScale(target, target, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnSingleTapConfirmListener != null) {
                    mOnSingleTapConfirmListener.onSingleTapConfirm();
                }
                return true;
            }
        });
    }

    public void setOnSingleTapConfirmListener(OnSingleTapConfirmListener listener) {
        mOnSingleTapConfirmListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector gets no events, so a pinch neither
        // pans nor counts as a tap.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumes the touch so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** The scale that fits a drawable of this size into the view. */
    protected float getFitScale(int drawableWidth, int drawableHeight) {
        // The smaller ratio keeps the whole image visible: a 1000 x 500 image in a 500 x 500 view
        // gets 0.5.
        return Math.min((float) getWidth() / drawableWidth, (float) getHeight() / drawableHeight);
    }

    /** Shows the whole image at its fitted size, centred. */
    protected void fitImage() {
        Drawable d = getDrawable();
        // Before layout, or for a drawable with no intrinsic size such as a plain colour, there is
        // nothing to fit and the matrix stays as it is.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        mBaseScale = getFitScale(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.setScale(mBaseScale, mBaseScale);
        // Centring offset: in the 1000 x 500 example at 0.5 the image is 500 x 250, so it moves
        // down by (500 - 250) / 2 = 125.
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mBaseScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * mBaseScale) / 2);
        applyMatrix();
    }

    private float getCurrentScale() {
        mMatrix.getValues(mValues);
        // Reads only the x scale, which works because every scale posted here is equal in x and y
        // and nothing rotates.
        return mValues[Matrix.MSCALE_X];
    }

    /** Keeps the image over the view (centred where it is smaller) and shows the matrix. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            // The correction is posted after every change, so a drag past an edge snaps back at
            // once.
            mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    private static float offset(float start, float end, int size) {
        // A side no larger than the view is centred: content 250 tall with its top at 0 in a 500
        // px view moves by 125.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // A larger side may not leave a gap. A left edge at 20 moves by -20, a right edge ending
        // at 480 of 500 moves by 20, and otherwise nothing moves.
        return start > 0 ? -start : (end < size ? size - end : 0);
    }
}
