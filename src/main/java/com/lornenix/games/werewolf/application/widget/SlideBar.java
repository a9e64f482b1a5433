/*
 * Draws a vertical column of letters, A to Z unless replaced, at a fixed step below a top margin,
 * with the chosen index in an orange bold paint. A touch-down turns its y position into an index.
 * Touch-up or cancel reports that letter to the listener when the index is in range. Every touch
 * event is consumed, and moves do not change the choice.
 */
package com.lornenix.games.werewolf.application.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.ui.tools.others.DipPxConversion;

public class SlideBar extends View {

	// 触摸事件
	private OnIndexChangeListener mListener;
	// 26个字母
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z"};
    private final Paint mPaint = new Paint();
	private final Paint mCheckPaint = new Paint();
	// 选中
	private int mChooseIndex = 0;
	/**
	 * Gap between rows in pixels; each row takes fontSize + fontMargin.
	 */
	private float fontMargin = 0f;
	
	private int mColor = 0;
	
	private float fontSize = 0f;
	private float mMarginTop = 10f;
	private String []mLetters = LETTERS;

	public SlideBar(Context context) {
		this(context, null);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		fontMargin = DipPxConversion.dip2px(context, 6);
		mMarginTop = DipPxConversion.dip2px(context, 30);
		mColor = context.getResources().getColor(R.color.b2);
		fontSize = context.getResources().getDimension(R.dimen.font_tiny);
		mPaint.setColor(mColor);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(fontSize);
        // The check paint copies every setting of the normal paint before overriding colour and
        // boldness, so both draw letters at the same size.
        mCheckPaint.set(mPaint);
        mCheckPaint.setColor(Color.parseColor("#F88701"));
        mCheckPaint.setFakeBoldText(true);
	}
	
	/**
	 * Null is ignored; otherwise the array is stored as given, and no redraw is requested.
	 */
	public void setLetters(String[] letters) {
		if (letters != null)
			mLetters = letters;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();

        for (int i = 0; i < mLetters.length; i++) {
            float x = width / 2 - mPaint.measureText(mLetters[i]) / 2;
            // Baselines step down by fontSize + fontMargin, so with 12 and 6 px and a 30 px
            // margin, rows sit at 30, 48 and 66.
            float y = i * (fontSize + fontMargin) + mMarginTop;
            
            canvas.drawText(mLetters[i], x, y, i == mChooseIndex ? mCheckPaint : mPaint);
            
        }
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // Rounding up maps each row to the band ending at its baseline, so a touch up to one row above the first baseline
            // still maps to index 0. Touches further up give a negative index.
            mChooseIndex = (int) Math.ceil((y - mMarginTop) / (fontSize + fontMargin));
            break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Guards the computed index. For example, y = 70 with margin 30 and step 18 gives
			// ceil(2.22) = 3, which reports "D". A negative or too-large index reports nothing and
			// skips the redraw.
			if (mListener != null && mChooseIndex > -1
					&& mChooseIndex < mLetters.length) {
				invalidate();
				mListener.onTouchLetterChange(mLetters[mChooseIndex]);
			}
			break;
		default:
		}

		return true;
	}

	/**
	 * 事件回调方法
	 */
	public void setIndexChangeListener(final OnIndexChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 回调方法
	 */
	public interface OnIndexChangeListener {
		void onTouchLetterChange(String s);
	}

}
