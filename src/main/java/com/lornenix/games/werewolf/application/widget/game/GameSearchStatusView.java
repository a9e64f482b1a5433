/*
 * Draws a fixed grid of two rows of six circles to show match status. Confirmed players are
 * coloured first, then players who left, then the remaining slots in the default colour. The top
 * row fills left to right before the bottom row starts at column 0. Radius, spacing and colours
 * come from styled attributes, with dp and colour-resource defaults. The setters only store
 * counts, so the new values appear on the next draw.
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

public class GameSearchStatusView extends View{

	// 总玩家数量
	private int totalNum;
	// 已确认数量
	private int confirmNum;
	// 已掉线数量
	private int leaveNum;

	Paint paint;
	// 圆半径
	private int circleRadius;
	// 圆间左边距
	private int circlePaddingLeft;
	// 圆间上下边距
	private int linePadding;

	private int defaultColor;

	private int confirmColor;

	private int leaveColor;

	public GameSearchStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameSearchStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		totalNum = 12;
		confirmNum = 0;
		leaveNum = 0;
		paint = new Paint();

		// Attributes are read by index. Indexes 0, 1 and 2 are the default, leave and confirm
		// colours, and indexes 3, 4 and 5 are the radius, horizontal gap and row gap. This order
		// must match the GameSearchStatusView styleable declaration.
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.GameSearchStatusView);
		if (typed != null) {
			circleRadius = typed.getDimensionPixelSize(3,
					DipPxConversion.dip2px(context, 7));
			circlePaddingLeft = typed.getDimensionPixelSize(4,
					DipPxConversion.dip2px(context, 15));
			linePadding = typed.getDimensionPixelSize(5
					, DipPxConversion.dip2px(context, 20));

			defaultColor = typed.getColor(0, context.getResources().getColor(R.color.spaceline));
			confirmColor = typed.getColor(2, context.getResources().getColor(R.color.online));
			leaveColor = typed.getColor(1, context.getResources().getColor(R.color.alert));

			typed.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. The width is six diameters plus five gaps, and the height
		// is two diameters plus the row gap. With the dp defaults that is 6*14+5*15=159dp wide and
		// 2*14+20=48dp tall.
		int width = circleRadius * 2 * 6 + circlePaddingLeft * 5;
		int height = circleRadius * 2 * 2 + linePadding;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (confirmNum == 0 && leaveNum == 0) {
			paint.setColor(defaultColor);
			for (int j=0; j<2; j++) {
				for (int i=0; i<6; i++) {
					// The centre x is r+i*(2r+gap), and row j's centre y is r+j*(2r+linePadding).
					// For example, with r=7 and gap=15, column 2 is centred at 7+28+30=65.
					canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), (circleRadius*2+linePadding)*j+circleRadius, circleRadius, paint);
				}
			}
		} else {

			// 画已确定数
			if (confirmNum > 0) {
				paint.setColor(confirmColor);
				// More than six confirmed players fills the whole top row and continues from
				// column 0 of the bottom row.
				if (confirmNum > 6) {
					for (int i=0; i<6; i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius, circleRadius, paint);
					}
					for (int i=0; i<(confirmNum-6); i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius*3+linePadding, circleRadius, paint);
					}
				} else {
					for (int i=0; i<confirmNum; i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius, circleRadius, paint);
					}
				}
			}

			// 画掉线数
			if (leaveNum > 0) {
				paint.setColor(leaveColor);
				// Leave circles follow the confirmed ones and wrap when they cross the row end.
				// For example, 4 confirmed and 5 left colour top columns 4 and 5, then bottom
				// columns 0 to 2.
				if (confirmNum <= 6 && leaveNum+confirmNum > 6) {
					for (int i=confirmNum; i<6; i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius, circleRadius, paint);
					}
					for (int i=0; i<(leaveNum+confirmNum-6); i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius*3+linePadding, circleRadius, paint);
					}
				} 
				// When confirmed players already spill into the bottom row, leave circles start at
				// bottom column confirmNum-6.
				if (confirmNum > 6) {
					for (int i=confirmNum-6;i<(leaveNum+confirmNum-6);i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius*3+linePadding, circleRadius, paint);
					}
				} else if (leaveNum+confirmNum <= 6) {
					for (int i=confirmNum; i<confirmNum+leaveNum; i++) {
						canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius, circleRadius, paint);
					}
				}
			}

			paint.setColor(defaultColor);
			// 画未处理数
			if (confirmNum+leaveNum < 6) {
				for (int i=confirmNum+leaveNum; i<6; i++) {
					canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius, circleRadius, paint);
				}
				for (int i=0; i<6; i++) {
					canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius*3+linePadding, circleRadius, paint);
				}
			} else if (confirmNum+leaveNum < 12) {
				for (int i=confirmNum+leaveNum-6; i<6; i++) {
					canvas.drawCircle((circleRadius+circleRadius*2*i+circlePaddingLeft*i), circleRadius*3+linePadding, circleRadius, paint);
				}
			}
		}

	}

	/**
	 * These setters only store the value and do not trigger a redraw themselves. totalNum is not
	 * read by onMeasure or onDraw.
	 */
	public void setTotalNum(int num) {
		totalNum = num;
	}

	public void setConfirmNum(int num) {
		confirmNum = num;
	}

	public void setLeaveNum(int num) {
		leaveNum = num;
	}

}
