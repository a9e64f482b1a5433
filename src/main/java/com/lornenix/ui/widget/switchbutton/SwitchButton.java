/*
 * Draws a pill-shaped on/off switch whose white knob slides between two end stops while the track
 * color blends between an off color and an on color. All positions are measured from the view's
 * center, which onDraw refreshes on every pass, so the end stops used by touch handling and color
 * code are only correct after a first draw. Each draw either places the knob directly (first draw)
 * or moves it one step toward the side matching isSwitched and calls invalidate again, so a slide
 * is a chain of redraws. Touches either drag the knob and snap it on release, or toggle the state
 * on a tap.
 */
package com.lornenix.ui.widget.switchbutton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;

public class SwitchButton extends View {

	/**
	 * The two end stops the knob can rest at; getCircleXPosition turns each into an x coordinate.
	 */
	enum CirclePositionEnum {
		LEFT,
		RIGHT
	}

	/**
	 * 接触监测事件
	 */
	public interface ISwitchTouchListener {
		/**
		 * 是否拦截图层点击事件
		 * 
		 * @param view
		 */
		public boolean isInterceptTouch(SwitchButton view);
	}

	/**
	 * Gets the current state from onTouchEvent after an up event of a handled touch; calls to
	 * setSwitched from code do not notify it.
	 */
	public interface ISwitchButtonListener {
		public void onSwitchChange(SwitchButton sbButton, boolean checked);
	}

	private float mSwitchWidth;
	private float mSwitchHeight;
	private float mCircleRadius;
	// 不同开关间隔
	private float mPadding;
	// 中间点位置
	private float mCenterX, mShowCenterX;
	/**
	 * mShowCenterX and mShowCenterY stay 0 until the first onDraw, and mCenterY is set equal to
	 * mShowCenterY on every draw.
	 */
	private float mCenterY, mShowCenterY;
	/**
	 * X of the last down event; ACTION_MOVE measures drag distance from it, and it is not updated
	 * while moving.
	 */
	private float mOldX;
	// 不同背景color
	private int mColorBg;
	private int mColorOn, mColorOff;

	/**
	 * On and off colors in HSV form, filled once by initColor2Hsv in the constructor and read by
	 * setColorLinear to blend each component.
	 */
	float[] mHsvOn = new float[3];
	float[] mHsvOff = new float[3];
	// 开状态， 移动速率，最大移动速率，最小移动速率
	private boolean isSwitched = false;
	/**
	 * Animation step in pixels: it starts at 12, shrinks by 1 after each step down to 3, and is
	 * reset to 12 once the knob reaches its stop. A slide therefore eases out, covering 12+11+…+4
	 * = 72 px before settling into constant 3 px steps.
	 */
	private float mMoveSpeed, mMoveSpeedMax = 12f, mMoveSpeedMin = 3f;
	// 移动，可能移动
	private boolean isMove = false, isMayMove = false;
	// 手势监听事件
	private ISwitchTouchListener mSwitchTouchListener = null;
	// 首次绘制时是否显示动画
	private boolean isShowAnimOfDiffSwitchedOnFirstTime = false;
	/**
	 * Set false by the first onDraw; until then the knob is placed without animation unless
	 * isShowAnimOfDiffSwitchedOnFirstTime is set.
	 */
	private boolean isFirstDraw = true;

	private Paint mPaint;
	private final RectF rectF;

	private ISwitchButtonListener switchButtonListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sizes are converted from dp once here: a 62 by 30 track, a knob of radius 13 and a gap of 2
	 * to the track edge. The background starts at the off color to match the default unchecked
	 * state.
	 */
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = context.getResources();
		mColorOn = res.getColor(R.color.multipleSelectOn);
		mColorOff = res.getColor(R.color.switchOff);
		mColorBg = mColorOff;
		initColor2Hsv();
		mSwitchWidth = DipPxConversion.dip2px(context, 62f);
		mSwitchHeight = DipPxConversion.dip2px(context, 30f);
		mCircleRadius = DipPxConversion.dip2px(context, 13f);
		mPadding = DipPxConversion.dip2px(context, 2f);
		mMoveSpeed = mMoveSpeedMax;
		mPaint = new Paint();
		rectF = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// Recomputed on every pass so the end stops follow the view size; integer division rounds
		// an odd width or height down.
		mShowCenterX = getWidth() / 2;
		mShowCenterY = getHeight() / 2;
		if (isMove == false) {// 没有移动
			// When animation applies, each pass moves the knob one step toward the side matching
			// isSwitched, and that step calls invalidate, so drawing repeats until the stop is
			// reached. With first-draw animation on, the knob starts at x 0, which the clamp below
			// lifts to the left stop, so it slides in from the left.
			if (isShowAnimOfDiffSwitchedOnFirstTime || isFirstDraw == false) {// 显示动画
				if (isSwitched) {// 开
					moveTo(CirclePositionEnum.RIGHT);
				} else {// 关
					moveTo(CirclePositionEnum.LEFT);
				}
			} else if (isFirstDraw) {// 第0次画，不显示动画
				isFirstDraw = false;
				if (isSwitched) {// 开
					mCenterX = getCircleXPosition(CirclePositionEnum.RIGHT);
				} else {// 关
					mCenterX = getCircleXPosition(CirclePositionEnum.LEFT);
				}
				setColorLinear();
			}
		}
		// Clamps overshoot from the last animation step, and also a knob left outside the stops
		// after the view changes size.
		if (mCenterX > getCircleXPosition(CirclePositionEnum.RIGHT)) {// 大于最大边界
			mCenterX = getCircleXPosition(CirclePositionEnum.RIGHT);
		} else if (mCenterX < getCircleXPosition(CirclePositionEnum.LEFT)) {
			mCenterX = getCircleXPosition(CirclePositionEnum.LEFT);
		}
		mCenterY = mShowCenterY;
		mPaint.setColor(mColorBg);
		rectF.set(mShowCenterX - mSwitchWidth / 2f, mShowCenterY - mSwitchHeight / 2f, mShowCenterX + mSwitchWidth / 2f, mShowCenterY + mSwitchHeight / 2f);
		canvas.drawRoundRect(rectF, mSwitchHeight / 2f, mSwitchHeight / 2f, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int realWidth = specSizeWidth;
		int realHeight = specSizeHeight;
		// With AT_MOST or UNSPECIFIED the view takes the default track size. Only EXACTLY takes the
		// spec size as given.
		if (specModeWidth != MeasureSpec.EXACTLY) {// 如果没有指定大小，就设置为默认大小
			realWidth = (int) mSwitchWidth;
		}
		if (specModeHeight != MeasureSpec.EXACTLY) {// 如果没有指定大小，就设置为默认大小
			realHeight = (int) mSwitchHeight;
		}

		setMeasuredDimension(realWidth, realHeight);
	}

	/**
	 * 接触事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the down event, which is needed to get the later move and up
		// events. The event goes to the base class while disabled, or when the touch listener asks
		// to intercept.
		boolean result = true;
		if (!isEnabled() || (mSwitchTouchListener != null && mSwitchTouchListener.isInterceptTouch(SwitchButton.this))) {
			result = super.onTouchEvent(event);
		} else {
			float onTouchX = 0;
			float onTouchY = 0;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :// 按下
					onTouchX = event.getX();
					onTouchY = event.getY();
					mOldX = onTouchX;
					// A drag can only start when the down lands inside the knob's bounding square,
					// whose sides are twice the radius.
					if (onTouchX > mCenterX - mCircleRadius && onTouchX < mCenterX + mCircleRadius) {
						if (onTouchY > mCenterY - mCircleRadius && onTouchY < mCenterY + mCircleRadius) {// 可能移动
							isMayMove = true;
						}
					} else {
						isMayMove = false;
					}
					break;
				case MotionEvent.ACTION_MOVE :
					onTouchX = event.getX();
					float absMove = Math.abs(onTouchX - mOldX);
					if (isMove == false) {
						// Dragging begins once the finger has moved more than 10 px horizontally
						// from the down point, and only if the down was on the knob. The move that
						// crosses the threshold does not itself move the knob.
						isMove = absMove > 10f && isMayMove;
					} else {// 移动
						setCircleCenter(onTouchX);
					}
					break;
				// On cancel the knob stays where the finger left it and isSwitched is unchanged;
				// clearing isMove lets the next draw animate the knob back to the side matching
				// the state.
				case MotionEvent.ACTION_CANCEL :
					onTouchX = event.getX();
					if (isMove) {
						setCircleCenter(onTouchX);
						isMove = false;
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP :// 抬起
					onTouchX = event.getX();
					onTouchY = event.getY();
					if (isMove) {// 移动过
						// A drag snaps by which half of the view the finger is in, not by where
						// the knob is: with a 62 px wide view, releasing at x 40 turns the switch
						// on.
						if (onTouchX > mShowCenterX) {// 开
							mCenterX = getCircleXPosition(CirclePositionEnum.RIGHT);
							isSwitched = true;
						} else {// 关
							mCenterX = getCircleXPosition(CirclePositionEnum.LEFT);
							isSwitched = false;
						}
						isMove = false;
						invalidate();
					} else {
						// Without a drag, a release anywhere across the track span, from the left
						// stop minus the radius to the right stop plus the radius, toggles the
						// state.
						if (onTouchX > getCircleXPosition(CirclePositionEnum.LEFT) - mCircleRadius && onTouchX < getCircleXPosition(CirclePositionEnum.RIGHT) + mCircleRadius) {
							if (onTouchY > mCenterY - mCircleRadius && onTouchY < mShowCenterY + mCircleRadius) {// 点击抬起
								setSwitched();
							}
						}
					}
					// This fires on every up, even when the state is unchanged.
					if (switchButtonListener != null) {
						switchButtonListener.onSwitchChange(this, isSwitched);
					}
					break;
			}
		}
		return result;
	}

	/**
	 * 首次绘制时是否显示动画
	 * 
	 * @param isShowAnimOfDiffSwitchedOnFirstTime
	 *            显示->true
	 */
	public SwitchButton setShowAnimOfDiffSwitchedOnFirstTime(boolean isShowAnimOfDiffSwitchedOnFirstTime) {
		this.isShowAnimOfDiffSwitchedOnFirstTime = isShowAnimOfDiffSwitchedOnFirstTime;
		return this;
	}

	/**
	 * 开关状态
	 * 
	 * @return 开->true
	 */
	public boolean isSwitched() {
		return this.isSwitched;
	}

	/**
	 * Setting the same state is ignored. The color is computed from the knob's current position,
	 * and the redraw then animates the knob to the new side, recomputing the color on each step.
	 */
	public SwitchButton setSwitched(boolean isOpen) {
		if (isSwitched != isOpen) {
			isSwitched = isOpen;
			setColorLinear();
			invalidate();
		}
		return this;
	}

	/**
	 * Toggles the state; a tap in onTouchEvent uses this.
	 */
	public SwitchButton setSwitched() {
		return setSwitched(!isSwitched);
	}

	/**
	 * 将开关圆点移动到指定位置（限制在边界内）
	 * 
	 * @param cenX
	 */
	private void setCircleCenter(float cenX) {
		// Keeps a dragged knob within the two stops; dragging past the right end pins it at the
		// right stop.
		if (cenX >= getCircleXPosition(CirclePositionEnum.LEFT) && cenX <= getCircleXPosition(CirclePositionEnum.RIGHT)) {// 在边界以内
			mCenterX = cenX;
		} else if (cenX > getCircleXPosition(CirclePositionEnum.RIGHT)) {
			mCenterX = getCircleXPosition(CirclePositionEnum.RIGHT);
		} else if (cenX < getCircleXPosition(CirclePositionEnum.LEFT)) {
			mCenterX = getCircleXPosition(CirclePositionEnum.LEFT);
		}
		setColorLinear();
		invalidate();
	}

	/**
	 * 开关图标最左，图标最右
	 * 
	 * @param position
	 *            CirclePositionEnum.LEFT,CirclePositionEnum.RIGHT
	 */
	private float getCircleXPosition(CirclePositionEnum position) {
		// At the default size, if the dp values equal pixels, the view center is 31, so LEFT = 31
		// − 31 + 13 + 2 = 15 and RIGHT = 31 + 31 − 2 − 13 = 47, giving 32 px of travel.
		float result = 0;
		switch (position) {
			case LEFT :
				result = mShowCenterX - mSwitchWidth / 2f + mCircleRadius + mPadding;
				break;
			case RIGHT :
				result = mShowCenterX + mSwitchWidth / 2f - mPadding - mCircleRadius;
				break;
		}
		return result;
	}

	/**
	 * 向指定位置移动
	 * 
	 * @param position
	 *            CirclePositionEnum.LEFT,CirclePositionEnum.RIGHT
	 */
	private void moveTo(CirclePositionEnum position) {
		switch (position) {
			case LEFT :
				moveToLeft();
				break;
			case RIGHT :
				moveToRight();
				break;
		}
	}

	private void moveToLeft() {
		// Steps left until the knob is at or past the left stop, then restores full speed for the
		// next slide; onDraw clamps any overshoot.
		if (mCenterX > getCircleXPosition(CirclePositionEnum.LEFT)) {
			mCenterX -= mMoveSpeed;
			if (mMoveSpeed > mMoveSpeedMin) {
				mMoveSpeed -= 1f;
			}
			invalidate();
		} else {
			mMoveSpeed = mMoveSpeedMax;
		}
		setColorLinear();
	}

	/**
	 * Same as moveToLeft, but toward the right stop.
	 */
	private void moveToRight() {
		if (mCenterX < getCircleXPosition(CirclePositionEnum.RIGHT)) {
			mCenterX += mMoveSpeed;
			if (mMoveSpeed > mMoveSpeedMin) {
				mMoveSpeed -= 1f;
			}
			invalidate();
		} else {
			mMoveSpeed = mMoveSpeedMax;
		}
		setColorLinear();
	}

	/**
	 * Blends hue, saturation and value separately between the off and on colors; hue moves
	 * linearly and never wraps around the color wheel.
	 */
	private void setColorLinear() {
		float ratio = getColorProgress();
		float[] hsvCurrent = new float[3];
		hsvCurrent[0] = mHsvOff[0] + (mHsvOn[0] - mHsvOff[0]) * ratio;
		hsvCurrent[1] = mHsvOff[1] + (mHsvOn[1] - mHsvOff[1]) * ratio;
		hsvCurrent[2] = mHsvOff[2] + (mHsvOn[2] - mHsvOff[2]) * ratio;
		mColorBg = Color.HSVToColor(hsvCurrent);
	}

	private float getColorProgress() {
		float bgStartX = mShowCenterX - mSwitchWidth / 2f;
		// Measures the knob's offset from its leftmost center, with a 10 px margin at each end. At
		// 62 px width and 13 px radius the range is 62 − 26 − 20 = 16. The left stop at 15 gives
		// (15 − 13 − 10) / 16 = −0.5, the middle at 31 gives 0.5 and the right stop at 47 gives
		// 1.5.
		float progress = (mCenterX - bgStartX - mCircleRadius - 10f) / (mSwitchWidth - mCircleRadius * 2 - 20f);
		// Values within 0.05 of either end snap to the pure off or on color, which also catches
		// results outside 0..1 such as those at the stops.
		if (progress <= 0.05) {
			progress = 0f;
		} else if (progress >= 0.95) {
			progress = 1f;
		}
		return progress;
	}

	private void initColor2Hsv() {
		Color.colorToHSV(mColorOn, mHsvOn);
		Color.colorToHSV(mColorOff, mHsvOff);
	}

	/**
	 * 开关状态变化监听
	 */
	public SwitchButton setOnSwitchButtonListener(ISwitchButtonListener switchButtonListener) {
		this.switchButtonListener = switchButtonListener;
		return this;
	}

	/**
	 * 手势监听事件
	 * 
	 * @param touchListener
	 */
	public SwitchButton setSwitchTouchListener(ISwitchTouchListener touchListener) {
		this.mSwitchTouchListener = touchListener;
		return this;
	}
}
