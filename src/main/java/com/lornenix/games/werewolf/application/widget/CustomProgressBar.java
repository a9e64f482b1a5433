/*
 * Draws a horizontal progress bar as two rounded bars. The background spans the full width, and
 * the foreground's end tracks progress divided by max, with an optional dot near that end and
 * optional centred text. Setters store values and most of them call invalidate(). onDraw clamps
 * progress, sets mCenterY, and then computes the dot position from it.
 */
package com.lornenix.games.werewolf.application.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.ui.tools.others.DipPxConversion;

public class CustomProgressBar extends View {

	/**
	 * Bar thickness in pixels; the corner radius is half of it, which gives fully round ends.
	 */
	private float mProgressBarHeight;
	private float mCenterY;
	private float mPadding;
	private float mPointRadius;
	private float mPointX;
	private float mPointY;
	private Paint mPaint = new Paint();
	private TextPaint mTextPaint = new TextPaint();
	private int mBackgroundColor = 0xFFFFFFFF;
	private int mForegroundColor = 0xFFFFFFFF;
	private int mMax;
	private int mProgress;
	/**
	 * When true, onDraw writes mShowTextInMid at the centre, or the percentage if that text is
	 * null or empty.
	 */
	private boolean mIsShowTextInMid = false;
	private boolean mIsShowPoint = true;
	private String mShowTextInMid = null;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Defaults are 15 dp thick, 5 dp padding, a dot radius of half the padding (2.5 dp), and a
	 * range of 0 to 100.
	 */
	private void init() {
		mProgressBarHeight = DipPxConversion.dip2px(getContext(), 15);
		mPadding = DipPxConversion.dip2px(getContext(), 5);
		mPointRadius = mPadding / 2;
		mBackgroundColor = getContext().getResources().getColor(
				R.color.spaceline);
		mForegroundColor = getContext().getResources().getColor(R.color.y1);
		mMax = 100;
		mProgress = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);

		// This is integer division, so a 15 px tall view gives a centre of 7, not 7.5.
		mCenterY = getHeight() / 2;

		// The clamp is written back to the field, so getProgress() returns the clamped value after
		// a draw.
		mProgress = mProgress > mMax ? mMax : mProgress;
		mProgress = mProgress < 0 ? 0 : mProgress;

		drawRoundRect(canvas, mBackgroundColor, getWidth());
		getPointPosition();
		// Adding mPadding + mPointRadius undoes the offsets in getPointPosition, so the foreground
		// ends at progress / max × width, for example 50 / 100 × 200 px = 100 px.
		drawRoundRect(canvas, mForegroundColor,
					mPointX + mPadding + mPointRadius);
		// The dot is skipped until its centre is more than its radius plus 30 px from the left
		// edge.
		if (mPointX > mPointRadius + 30 && mIsShowPoint)
			drawPoint(canvas);
		
		if (mIsShowTextInMid) {
			// Top is negative, so subtracting bottom + top from the height and halving puts the
			// baseline where the text is vertically centred.
			canvas.drawText(TextUtils.isEmpty(mShowTextInMid) ? getProgress() + "%"
							: mShowTextInMid, getWidth() / 2,
							(getHeight() - (mTextPaint.getFontMetrics().bottom + mTextPaint.getFontMetrics().top)) / 2, 
							mTextPaint);
		}
	}

	/**
	 * An AT_MOST width, as with wrap_content, becomes a fixed 200 px, and other modes take the
	 * given size. Height is the exact size under EXACTLY, otherwise 15 dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = DipPxConversion.dip2px(getContext(), 15);

		int width;
		int height;

		if (widthMode == MeasureSpec.AT_MOST) {
			width = 200;
		} else {
			width = widthSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height = heightSize;
		}

		setMeasuredDimension(width, height);
	}

	private void getPointPosition() {
		float totalLen = getWidth();
		// Places the dot just inside the foreground end: with width 200, progress 50, max 100,
		// padding 10 and radius 5, x = 100 − 10 − 5 = 85.
		mPointX = (((float) mProgress / mMax) * totalLen) - mPadding - mPointRadius;
		mPointY = mCenterY;
	}

	private void drawRoundRect(Canvas canvas, int rectColor, float endX) {

		mPaint.setColor(rectColor);

		float right = endX;
		// An end of 0 gives an empty rectangle. Any other end is widened to at least the bar
		// height, so a small progress still shows a full circle.
		if (right != 0)
			right = Math.max(right, mProgressBarHeight);
		RectF rectF = new RectF(0, mCenterY - mProgressBarHeight / 2, right,
				mCenterY + mProgressBarHeight / 2);
		canvas.drawRoundRect(rectF, mProgressBarHeight / 2,
				mProgressBarHeight / 2, mPaint);
	}

	private void drawPoint(Canvas canvas) {
		// The dot uses the background colour, so it reads as a hole in the foreground.
		mPaint.setColor(mBackgroundColor);
		canvas.drawCircle(mPointX, mPointY, mPointRadius, mPaint);
	}

	public float getProgressBarHeight() {
		return mProgressBarHeight;
	}

	/**
	 * This setter does not call invalidate(), and onMeasure does not read the value, so the new
	 * thickness appears on the next redraw.
	 */
	public void setProgressBarHeight(float progressBarHeight) {
		this.mProgressBarHeight = progressBarHeight;
	}

	public void setShowTextInMid(String text) {
		mShowTextInMid = text;
		invalidate();
	}

	public float getPointRadius() {
		return mPointRadius;
	}

	public void setPointRadius(float pointRadius) {
		this.mPointRadius = pointRadius;
		invalidate();
	}

	public float getPadding() {
		return mPadding;
	}

	public void setPadding(float padding) {
		this.mPadding = padding;
		invalidate();
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.mBackgroundColor = backgroundColor;
		invalidate();
	}

	public int getForegroundColor() {
		return mForegroundColor;
	}

	public void setForegroundColor(int foregroundColor) {
		this.mForegroundColor = foregroundColor;
		invalidate();
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int max) {
		this.mMax = max;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
		invalidate();
	}
	
	public void setProgress(int progress, String text) {
		this.mProgress = progress;
		mShowTextInMid = text;
		invalidate();
	}

	/**
	 * There is no invalidate() here, so the change shows on the next redraw.
	 */
	public void setIsShowPoint(boolean isShowPoint) {
		mIsShowPoint = isShowPoint;
	}

	/**
	 * Also configures the text paint (tiny font, dark grey, centred alignment), which onDraw
	 * relies on when text is enabled.
	 */
	public void setIsShowProgressInMid(boolean isShow) {
		mIsShowTextInMid = isShow;
		mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_tiny));
		mTextPaint.setColor(getResources().getColor(R.color.darkgray));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAntiAlias(true);
		invalidate();
	}

}
