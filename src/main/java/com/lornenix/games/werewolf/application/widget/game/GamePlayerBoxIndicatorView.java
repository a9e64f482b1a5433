/*
 * Draws two circles in a row to show which of two game boxes is selected, with colours that depend
 * on day or night. Sizes and the four colours come from XML attributes or dp defaults.
 * updateStatus stores the phase and the selected index and triggers a redraw.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * 当前所显示的game_box的指示View，两个圆点
 */
public class GamePlayerBoxIndicatorView extends View {

	Paint paint;
	private int circleRadius;
	private int circlePaddingLeft;
	private int daySelectColor;
	private int dayUnselectColor;
	private int nightSelectColor;
	private int nightUnselectColor;
	
	/** 游戏阶段，默认为白天 */
	private boolean isDay = true;
	/** 选择第几个game_box，默认为0，从左边开始 */
	private int selectNum = 0;
	
	public GamePlayerBoxIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GamePlayerBoxIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GamePlayerBoxIndicatorView);
		if(typedArray != null){
			// Defaults are 7 dp for the radius and 10 dp for the gap between circles, converted to
			// pixels.
			circleRadius = typedArray.getDimensionPixelSize(0, DipPxConversion.dip2px(context, 7));
			circlePaddingLeft = typedArray.getDimensionPixelSize(1, DipPxConversion.dip2px(context, 10));
			daySelectColor = typedArray.getColor(2, context.getResources().getColor(R.color.black));
			dayUnselectColor = typedArray.getColor(3, context.getResources().getColor(R.color.black_70));
			nightSelectColor = typedArray.getColor(4, context.getResources().getColor(R.color.white));
			nightUnselectColor = typedArray.getColor(5, context.getResources().getColor(R.color.white_50));
			
			typedArray.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 两个圆，所以要2 * 2
		int width = circleRadius * 2 * 2 + circlePaddingLeft;
		int height = circleRadius * 2;
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		setupColor(0);
		canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
		setupColor(1);
		// The first circle spans 0 to 2r, the gap follows, and the second spans 2r+gap to 4r+gap,
		// so its centre is at 3r+gap; with r 7 and gap 10 that is 31.
		canvas.drawCircle(circleRadius * 3 + circlePaddingLeft, circleRadius, circleRadius, paint);
	}
	
	private void setupColor(int i) {
		// Only indices 0 and 1 are drawn, so a selectNum outside those leaves both circles
		// unselected.
		if (i == selectNum) {
			paint.setColor(daySelectColor);
			if (!isDay) {
				paint.setColor(nightSelectColor);
			}
		} else {
			paint.setColor(dayUnselectColor);
			if (!isDay) {
				paint.setColor(nightUnselectColor);
			}
		}
	}
	
	/**
	 * @param isDay 是否属于白天
	 * @param selectNum 第多少个 game_box，0表示从左边第一个开始
	 */
	public void updateStatus(boolean isDay, int selectNum) {
		this.isDay = isDay;
		this.selectNum = selectNum;
		// invalidate is enough because the size does not depend on these values.
		invalidate();
	}
}
