/*
 * Text view that paints an anti-aliased filled oval the size of the view behind its text, with the
 * text centred. The fill color comes from the rbtBackgroudColor attribute (black by default) or
 * from a color resource set later.
 */
package com.lornenix.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lornenix.R;

public class RoundBgTextView extends BaseEmojiTextView {
	private int roundColor = Color.BLACK;
	private final RectF rectF = new RectF();
	private Paint paint;
	public RoundBgTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RoundBgTextView(Context context) {
		this(context, null);
	}

	public RoundBgTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundBgTextView);
			roundColor = a.getColor(R.styleable.RoundBgTextView_rbtBackgroudColor, Color.BLACK);
			a.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);  
		paint.setColor(roundColor);  
		paint.setStyle(Paint.Style.FILL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Takes a color resource id, not a color value; ids of zero or below are ignored and leave the
	 * color unchanged.
	 */
	public void setRoundColor(int resId) {
		if (resId > 0) {
			roundColor = getResources().getColor(resId);
			paint.setColor(roundColor);
			invalidate();
		}
	}
	public int getRoundColor() {
		return roundColor;
	}

    @Override
	protected void onDraw(Canvas canvas) {
    	int w = getMeasuredWidth();
        int h = getMeasuredHeight();
		// The oval fills the full measured bounds, so a square view gets a circle; it is drawn
		// before super.onDraw so the text sits on top.
		rectF.set(0, 0, w, h);
        canvas.drawOval(rectF, paint);
		super.onDraw(canvas);
	}
}
