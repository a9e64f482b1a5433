/*
 * Draws a two-dot page indicator whose colors depend on the selected page and on day or night
 * mode. The constructor reads the radius, the gap and four colors from styled attributes, falling
 * back to dp and color defaults. updateStatus sets the mode and the selection and then redraws.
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
 * 自定义ViewPager指示器
 */
public class ViewpagerIndicatorView extends View {
    Paint paint;
    private int circleRadius; //圆半径（px）
    private int circlePaddingLeft;//两圆间距（px）
    private int daySelectColor, dayUnselectColor;
    private int nightSelectColor, nightUnselectColor;
    private boolean isDay = true;
    private int selectNum = 0;

    public ViewpagerIndicatorView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpagerIndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GamePlayerBoxIndicatorView);
        if (typedArray != null) {
            // 属性索引依次为：半径、间距、白天选中色、白天未选中色、夜晚选中色、夜晚未选中色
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
        // Two diameters plus the gap: a radius of 14px and a gap of 20px give a 76 by 28 pixel
        // view.
        int width = circleRadius * 2 * 2 + circlePaddingLeft;
        int height = circleRadius * 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setupColor(0);
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        setupColor(1);
        // The second center sits one diameter plus the gap to the right of the first, at 3 ×
        // radius + gap; with 14 and 20 that is 62, so the dot ends at the 76px edge.
        canvas.drawCircle(circleRadius * 3 + circlePaddingLeft, circleRadius, circleRadius, paint);
    }

    /**
     * The dot at selectNum takes the current mode's select color and the other dot the unselect
     * color; a selectNum other than 0 or 1 leaves both dots unselected.
     */
    private void setupColor(int position) {
        if (position == selectNum) {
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
     * Any position is accepted as it is; invalidate makes onDraw run again with the new colors.
     */
    public void updateStatus(boolean day, int position) {
        isDay = day;
        selectNum = position;
        invalidate();
    }
}
