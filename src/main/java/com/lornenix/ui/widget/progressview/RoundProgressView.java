/*
 * Draws a circular download-style progress indicator whose center shows an icon, a percentage with
 * a % sign, or a bare percentage above a hint line, chosen once from attributes in init. The
 * outline ring is always drawn, in the wait color while State is WAITING. The progress arc from
 * the top is drawn only in DOWNLOADING, and setProgress switches to that state whenever progress
 * is above zero. init reads the attributes, onSizeChanged builds the outline path, arc bounds,
 * optional sweep-gradient shader and text paints, and onDraw replays them on each frame.
 */
package com.lornenix.ui.widget.progressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;

public class RoundProgressView extends View{
	/**
	 * Values for mProgressType: one mProgressColor stroke, or a SweepGradient over gradualColors.
	 */
	public static final int PURE_COLOR = 0;
	public static final int GRADUAL_COLOR = 1;
	
	
	/**
	 * Values for mProgressViewType, which selects what onDraw puts in the center.
	 */
	public static final int TYPE_ICON = 0;
	public static final int TYPE_NUM = 1;
	public static final int TYPE_PROGRESS_HINT = 2;
	
	/**
	 * Gradient stops, used only when mProgressType is GRADUAL_COLOR; init fills in two black
	 * entries as defaults.
	 */
	private int[] gradualColors;
	
	private int mBorderColor;
	private int mWaitColor;
	private Bitmap mIconBitmap;
	private float mIconWidth;
	private float mIconHeight;
	
	private Bitmap mWaitBitmap;
	
	private float mFontSize;  //显示类型为数字百分比是的字体大小
	
	private Paint mProgressBorderPaint = new Paint();
	private boolean mProgressSuperposition = true;
	private float mPadding = 2;   //外边的边距
	private float mOutLineWidth;    //外边线的宽度
	private Paint outLinePaint = new Paint();
	private Path mPath = new Path();
	
	private float mProgressBorder;	//进度条的线条宽度
	private float mWidth, mHeight;
	private RectF mProgressRectF;
	private int mProgressColor;					//进度颜色
	private Path mProgressPath = new Path();
	
	private Paint mProgressNumberPaint = new Paint();
	private Paint mProgressHintPaint = new Paint(); // 附加显示类型时的备注显示文字的

	private int mProgressNumColor = Color.parseColor("#000000");    //百分比的文字颜色
	private int mProgressHintColor = Color.parseColor("#000000");    //附加文字的文字颜色
	/**
	 * Starts as COMMON; setProgress can move it to DOWNLOADING, and after that only setState sets
	 * WAITING or COMMON.
	 */
	private State mState = State.COMMON;
	private int mProgressViewType = TYPE_ICON;    //view的显示类型
	private int mProgressType = PURE_COLOR;
	private float mProgress = 0;
 	private float mMaxProgress;
 	private float mHintFontSize;   //  附加显示类型时的备注显示文字的字体大小
	private String hintStr = "test";
	
	public RoundProgressView(Context context) {
		this(context, null);
	}
	
	public RoundProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	
	
	/**
	 * Decodes the drawable and refreshes the cached size that onDraw uses to center it.
	 */
	public void setIconBitmap(int resources) {
		mIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), resources);
		mIconWidth = mIconBitmap.getWidth();
		mIconHeight = mIconBitmap.getHeight();
		invalidate();
	}
	/**
	 * Takes a color resource id, not a color value, and resolves it to a color.
	 */
	public void setBorderColor(int resources) {
		mBorderColor = getResources().getColor(resources);
		invalidate();
	}
	/**
	 * Ignored unless the gradient style was chosen; the shader reads this array only when
	 * onSizeChanged builds it.
	 */
	public void setGradualColors(int[] colors) {
		if(mProgressType == GRADUAL_COLOR) {
			this.gradualColors = colors;
			invalidate();
		}
	}

	/**
	 * Stores the hint without invalidating, so it appears on the next draw.
	 */
	public void setHintText(String str){
		hintStr = str ;
	}

	
	private void init(AttributeSet attrs) {
		Context context = getContext();
        gradualColors = new int[2];
        gradualColors[0] = Color.parseColor("#000000");
        gradualColors[1] = Color.parseColor("#000000");
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.roundProgress);

		// The display type decides which branch below reads its attributes; the other types'
		// attributes are skipped, so for TYPE_ICON mFontSize stays 0.
		mProgressViewType = ta.getInt(R.styleable.roundProgress_progress_type, TYPE_ICON);        //获取显示类型

		if(mProgressViewType == TYPE_ICON) {
			// Both bitmaps fall back to bundled arrows when the icon attributes are absent.
			mIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), ta.getResourceId(R.styleable.roundProgress_download_icon, R.drawable.public_arrow_blue_down));
			mWaitBitmap = BitmapFactory.decodeResource(getContext().getResources(), ta.getResourceId(R.styleable.roundProgress_wait_icon, R.drawable.public_arrow_gray_down));
			mIconWidth = mIconBitmap.getWidth();
			mIconHeight = mIconBitmap.getHeight();

		}else if(mProgressViewType == TYPE_NUM) {
			mFontSize = ta.getDimension(R.styleable.roundProgress_font_size, DipPxConversion.sp2px(getContext(),22));
			mProgressNumColor = ta.getColor(R.styleable.roundProgress_font_color, Color.parseColor("#000000"));  //显示百分比时文字的大小和颜色
		}else if(mProgressViewType == TYPE_PROGRESS_HINT){
			mFontSize = ta.getDimension(R.styleable.roundProgress_font_size, DipPxConversion.sp2px(getContext(),58));         //百分比文字的字体大小
			Log.e("mFontSize",""+mFontSize);
			mProgressNumColor = ta.getColor(R.styleable.roundProgress_font_color, Color.parseColor("#d5000000"));//百分比文字的颜色
			mHintFontSize = ta.getDimension(R.styleable.roundProgress_hint_font_size, DipPxConversion.sp2px(getContext(),8)  );         //附加文字的字体大小
			mProgressHintColor = ta.getColor(R.styleable.roundProgress_font_color, Color.parseColor("#70000000"));//附加文字的颜色
		}

		/* 进度条样式 */

		mProgressType = ta.getInt(R.styleable.roundProgress_progress_color_type, PURE_COLOR);
		mProgressSuperposition = ta.getBoolean(R.styleable.roundProgress_progress_superposition, true);
		mOutLineWidth = ta.getDimension(R.styleable.roundProgress_border_size, 2);
		mBorderColor = ta.getColor(R.styleable.roundProgress_border_color, Color.parseColor("#4ca3ff"));
		mProgressBorder = ta.getDimension(R.styleable.roundProgress_progress_with, 4);
		mProgressColor = ta.getInt(R.styleable.roundProgress_progress_color, Color.parseColor("#4ca3ff"));
		mWaitColor = ta.getColor(R.styleable.roundProgress_wait_border_color, Color.parseColor("#a8a8a8"));

		mMaxProgress = ta.getFloat(R.styleable.roundProgress_max_progress, 100);
		ta.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		
		/**  
		 * 画外边线，layout最外边为0,0点（即到边界为0）.然后添加mPadding边距
		 * */
		RectF rectF = new RectF(mPadding + mOutLineWidth / 2
				, mPadding + mOutLineWidth / 2
				, mWidth - mPadding - mOutLineWidth / 2
				, mHeight - mPadding - mOutLineWidth / 2);
		// The outline path is built once per size change and only replayed in onDraw.
		mPath.reset();
		mPath.addArc(rectF, 0.0f, 360f);
		outLinePaint.setAntiAlias(true);
		outLinePaint.setStyle(Paint.Style.STROKE);
		outLinePaint.setStrokeWidth(mOutLineWidth);
		
		// Same rect rules as in the outline: laid over the outline, or inset by the outline width
		// plus half the progress stroke, with 1 px of overlap.
		if (mProgressSuperposition) {
			this.mProgressRectF = new RectF(rectF);
		} else {
			float left = mPadding + mOutLineWidth + mProgressBorder / 2f - 1f;
			float rightAndBottom = mWidth - mPadding - mOutLineWidth - mProgressBorder / 2f + 1f;
			this.mProgressRectF = new RectF(left, left, rightAndBottom, rightAndBottom);
		}

		mProgressBorderPaint.setAntiAlias(true);
		mProgressBorderPaint.setStyle(Paint.Style.STROKE);
		mProgressBorderPaint.setStrokeWidth(mProgressBorder);
		mProgressBorderPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressBorderPaint.setColor(mProgressColor);
		
		if(mProgressType == GRADUAL_COLOR) {
			SweepGradient sweepGradient = new SweepGradient(mWidth / 2f, mHeight / 2f, gradualColors, null);
			Matrix matrix = new Matrix();
	        // Rotating by -93 degrees moves the gradient's start from 3 o'clock to 267 degrees, 3
	        // degrees ahead of the arc start at 270, so the arc begins near the first color.
	        matrix.setRotate(-93, mWidth / 2f, mHeight / 2f);
	        sweepGradient.setLocalMatrix(matrix);
	        mProgressBorderPaint.setShader(sweepGradient);
		}
		
		// The text paints get their size and color here, from the values init read for the chosen
		// type.
		mProgressNumberPaint.setAntiAlias(true);
		mProgressNumberPaint.setTextSize(mFontSize);
		mProgressNumberPaint.setColor(mProgressNumColor);
		
		mProgressHintPaint.setAntiAlias(true);
		mProgressHintPaint.setTextSize(mHintFontSize);
		mProgressHintPaint.setColor(mProgressHintColor);
		
	}
	
	
	/**
	 * 绘制进度条和字样
	 * 进度从顶部中心开始绘制
	 */
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The outline color follows the current state on every frame.
		if (mState == State.WAITING) {
			outLinePaint.setColor(mWaitColor);
		} else {
			outLinePaint.setColor(mBorderColor);
		}
		
		canvas.drawPath(mPath, outLinePaint);
		
		if(mProgressViewType == TYPE_ICON) {
			if (mState == State.WAITING) {
				
				// The wait bitmap is centered using the main icon's mIconWidth and mIconHeight.
				canvas.drawBitmap(mWaitBitmap, mWidth / 2f - mIconWidth / 2f,
						mHeight / 2f - mIconHeight / 2f
						, outLinePaint);
			} else {
				
				canvas.drawBitmap(mIconBitmap, mWidth / 2f - mIconWidth / 2f,
						mHeight / 2f - mIconHeight / 2f
						, outLinePaint);
			}
		}

		// The arc appears only while downloading, so COMMON and WAITING show just the outline and
		// the center content.
		if (mState == State.DOWNLOADING) {
			//绘制进度条
			mProgressPath.reset();
			float sweepAngle;
			// Capped at a full circle; 50 of 100 sweeps 180 degrees clockwise from the top.
			if (mProgress >= mMaxProgress) {
				sweepAngle = 360;
			} else {
				sweepAngle = 360 * (mProgress / mMaxProgress);
			}
			mProgressPath.addArc(mProgressRectF, 270f , sweepAngle);
			canvas.drawPath(mProgressPath, mProgressBorderPaint);
		}
		
		if(mProgressViewType == TYPE_NUM) {
			Paint.FontMetrics fm = mProgressNumberPaint.getFontMetrics();
			float textWidth = mProgressNumberPaint.measureText(getProgressPercentUnit()) ;
			// The baseline is placed a quarter of the font height below center. With top -20 and
			// bottom 6, textHeight is 13 and the baseline is h/2 + 6.5.
			float textHeight = (fm.bottom - fm.top)/2 ;
			canvas.drawText(getProgressPercentUnit(), mWidth / 2f - textWidth / 2f			//文字居中显示需要设置x为view宽度一半，减去文字宽度的一半。
					, mHeight / 2f + textHeight/2, mProgressNumberPaint);

		}else if(mProgressViewType == TYPE_PROGRESS_HINT){
			Paint.FontMetrics fm = mProgressNumberPaint.getFontMetrics();
			float textWidth = mProgressNumberPaint.measureText(getProgressPercent()) ;
			// Half the number font's line height, used as its vertical extent.
			float textHeight = (fm.bottom - fm.top)/2 ;

			Paint.FontMetrics fm2 = mProgressHintPaint.getFontMetrics();
			float textHWidth = mProgressHintPaint.measureText(hintStr) ;
			float textHHeight = (fm2.bottom - fm2.top)/2 ;

			// Both lines are centered as a block below mid-height: with height 200, textHeight 38
			// and textHHeight 5, startY is 121.5, the number's baseline is 111.5 and the hint's
			// baseline is 126.5.
			float startY = mHeight / 2f + ( textHeight + textHHeight)/2;
			canvas.drawText(getProgressPercent(), mWidth / 2f - textWidth / 2f
					,startY -10, mProgressNumberPaint);
			// The hint's baseline sits half a hint line-height below startY.
			canvas.drawText(hintStr, mWidth / 2f - textHWidth / 2f, startY+textHHeight, mProgressHintPaint);
		}
	}


	private String getProgressPercent() {
		// Whole percent, truncated: 66.6 of 100 gives "66".
		return ""+((int)((mProgress / mMaxProgress) * 100));
	}

	private String getProgressPercentUnit() {
		return ((int)((mProgress / mMaxProgress) * 100)) +"%";
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		// Negative values clamp to 0; any positive value forces DOWNLOADING, so a WAITING view
		// starts drawing its arc, while 0 leaves the state unchanged.
		this.mProgress = progress < 0 ? 0 : progress;
		if(mProgress > 0) {
			mState = State.DOWNLOADING;
		}
		postInvalidate();
	}
	
	public float getMaxProgress() {
		return mMaxProgress;
	}
	
	public void setMaxProgress(float maxProgress) {
		// Only stores the value; it takes effect at the next redraw, such as one triggered by
		// setProgress.
		this.mMaxProgress = maxProgress;
	}
	
	public State getState() {
		return mState;
	}
	
	/**
	 * Lets callers enter WAITING or return to COMMON, which setProgress never does.
	 */
	public void setState(State state) {
		mState = state;
		postInvalidate();
	}
	
	
	public enum State {
		COMMON, DOWNLOADING, WAITING;
	}
	

	
}
