/*
 * Draws the image through a clip path rebuilt on every draw. The path is either a circle whose
 * diameter is the view's smaller side, centred, or a rounded rectangle covering the whole view.
 * Shape and radius are read from XML attributes at construction and have no setters afterwards.
 */
package com.lornenix.games.werewolf.application.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;

/**
 * An image clipped to a circle (RoundType 0, the default) or to a rectangle with round corners
 * of BorderRadius (RoundType 1).
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    private int mBorderRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 10 dp in pixels, e.g. 30 px on a density-3 screen; an XML
        // BorderRadius overrides it.
        mBorderRadius = (int) (10 * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_BorderRadius, mBorderRadius);
            mType = a.getInt(R.styleable.RoundImageView_RoundType, TYPE_CIRCLE);
            // Both values are read before recycle, since the TypedArray must not be used after it.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Path and rect are reused fields, so the path is reset first; otherwise shapes from
        // earlier draws would pile up.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        if (mType == TYPE_ROUND) {
            mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            // Any RoundType other than 1 draws a circle. In a 200 x 100 view it has radius 50 at
            // (100, 50), which leaves the sides blank.
            mPath.addCircle(mRect.centerX(), mRect.centerY(), Math.min(mRect.width(), mRect.height()) / 2, Path.Direction.CW);
        }
        // Restoring to the saved count limits the clip to the image's own drawing, so drawing that
        // follows is not clipped.
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
