/*
 * Draws a single row of equal-width tab titles with a thick underline under the selected tab, a
 * thin line under the others, and an optional dot beside any title. Defaults come from code and
 * app resources and are overridden by XML attributes; setTabView must be called before anything is
 * drawn or touched. The measured height is always the configured tab height, and the width of each
 * tab is derived from the width given in onSizeChanged. A touch selects a tab only if it goes down
 * and up without the finger leaving that tab; the listener hears of touch selections and of
 * changes made through setCurrentIndex, but not of setTabView.
 */
package com.lornenix.ui.widget.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * Tab栏切换标题栏
 * 1。注意XML 绘制padding与margin布局
 */
public class PageTabView extends View {


    /**
     * Stays null until setTabView receives a non-empty array; until then onDraw draws nothing and
     * touches match no tab.
     */
    private String[] mTitles;
    private int mCurrentIndex = 0;
    private int mTabHeight = 0;//标题高度
    private float mDividerHeight = 0;//选中标题下划线
    private float mSpaceLineHeight = 0;//未选中下划线


    private int mFontNormalColor = 0; //标题字体颜色
    private int mFontSelectedColor = 0;//选中标题字体颜色
    private int mDividerSelectedColor = 0;//选中下划线颜色
    private int mSpaceLineColor = 0;//未选中下划线颜色

    /**
     * Filled in onSizeChanged, so both are 0 before the first layout.
     */
    private int mWidth = 0;
    private int mHeight = 0;


    private float mFontSize = 0; //字体大小

    private int mBackgroundColor = 0; //背景颜色

    private Paint mPaint;
    private Paint mRemindPaint; //提示圆点

    private Paint mLinePaint; //底边线

    private OnCheckedChangeListener mOnItemSelect;

    private int mRemindPointColor = 0;

    private int mRemindPointRadius = 0; //提示圆点半径

    /**
     * One entry per title, reset to GONE by every setTabView call.
     */
    private int[] mReminds; //是否显示提醒 view.VISIABLE  or  view.GONE

    /**
     * Set to -1 when the down event lands on no tab.
     */
    private int mTouchStartIndex = -1; //touch 事件记录

    private boolean mTouchSameTab = true; //是否某个tab的touch事件

    /**
     * Integer division, so for a width of 1080 and 7 tabs each tab is 154 px and the last 2 px lie
     * outside every tab and every underline.
     */
    private int mItemWidth = 0 ; // 每个Tab的宽度


    private float mRemindsOffset = 0;//提醒的x轴偏移值

    //标题显示范围
    private final Rect mRectOfItem = new Rect();
    /**
     * 常规的构造参数
     *
     * @param context
     * @param attrs
     */
    public PageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyleAttr(context, attrs);
    }

    public PageTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleAttr(context, attrs);
    }

    private void initStyleAttr(Context context, AttributeSet attrs) {
        mTabHeight = DipPxConversion.dip2px(getContext(), 44);
        mDividerHeight = DipPxConversion.dip2px(getContext(), 3);
        mSpaceLineHeight = DipPxConversion.dip2px(getContext(), 0.5f);
        // If the conversion comes out as 0, fall back to 0.5 so the unselected line keeps a
        // non-zero height.
        mSpaceLineHeight = mSpaceLineHeight != 0 ? mSpaceLineHeight : 0.5f;

        mBackgroundColor = context.getResources().getColor(R.color.white);
        mFontNormalColor = context.getResources().getColor(R.color.deepgray);
        mFontSelectedColor = context.getResources().getColor(R.color.orange);
        mDividerSelectedColor = context.getResources().getColor(R.color.orange);
        mSpaceLineColor = context.getResources().getColor(R.color.spaceline);


        mFontSize = context.getResources().getDimension(R.dimen.font_small);
        mRemindPointColor = context.getResources().getColor(R.color.alert);
        mRemindPointRadius = DipPxConversion.dip2px(getContext(), 5);

        mRemindsOffset = context.getResources().getDimension(R.dimen.padding_small);

        // Only attributes actually present in XML are iterated, so any attribute left out keeps
        // the default assigned above.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PageTabView);
        if (null != ta) {
            int count = ta.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.PageTabView_DividerHeight) {
                    mDividerHeight = ta.getDimension(attr, mDividerHeight);
                } else if (attr == R.styleable.PageTabView_SpaceLineHeight) {
                    mSpaceLineHeight = ta.getDimension(attr, mSpaceLineHeight);
                } else if (attr == R.styleable.PageTabView_BackgroundColor) {
                    mBackgroundColor = ta.getColor(attr, mBackgroundColor);
                } else if (attr == R.styleable.PageTabView_TabHeight) {
                    // Tab height is read as a truncated pixel offset, while the dot radius below
                    // is read as a rounded pixel size.
                    mTabHeight = ta.getDimensionPixelOffset(attr, mTabHeight);
                } else if (attr == R.styleable.PageTabView_FontNormalColor) {
                    mFontNormalColor = ta.getColor(attr, mFontNormalColor);
                } else if (attr == R.styleable.PageTabView_FontSelectedColor) {
                    mFontSelectedColor = ta.getColor(attr, mFontSelectedColor);
                } else if (attr == R.styleable.PageTabView_DividerSelectedColor){
                    mDividerSelectedColor = ta.getColor(attr,mDividerSelectedColor);
                } else if (attr == R.styleable.PageTabView_SpaceLineColor){
                    mSpaceLineColor = ta.getColor(attr, mSpaceLineColor);
                } else if (attr == R.styleable.PageTabView_FontSize) {
                    mFontSize = ta.getDimension(attr, mFontSize);
                } else if (attr == R.styleable.PageTabView_RemindPointColor){
                    mRemindPointColor = ta.getColor(attr,mRemindPointColor);
                } else if (attr == R.styleable.PageTabView_RemindPointRadius) {
                    mRemindPointRadius = ta.getDimensionPixelSize(attr, mRemindPointRadius);
                }
            }
            // TypedArray instances must be recycled once read.
            ta.recycle();
        }

        //标题画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Paints are built after the attribute loop so they use the final size and colors.
        mPaint.setTextSize(mFontSize);
        // With center alignment the x passed to drawText is the text's middle, which is why onDraw
        // passes the tab's centerX.
        mPaint.setTextAlign(Paint.Align.CENTER); //字符串以文本中心位子绘制

        //提醒position
        mRemindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemindPaint.setColor(mRemindPointColor);
        //底线
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setTabView(String[] titles){
        setTabView(titles, 0);
    }

    /**
     * A null or empty array is ignored and keeps the old titles; otherwise every dot is hidden
     * again. Tab width uses the current mWidth, which is 0 before layout, so onSizeChanged
     * recomputes it once the size is known. The listener is not notified.
     */
    public void setTabView(String[] titles, int selectIndex){
        int titleSize = null == titles ? 0 : titles.length;
        if (titleSize > 0) {
            mTitles = titles;
            mReminds = null;
            mReminds = new int[titleSize];
            for (int i = 0; i < titleSize; i++) {
                mReminds[i] = View.GONE;
            }
            mItemWidth = mWidth / titleSize;
        } else {
            return;
        }

        // An out-of-range index falls back to 0, for example 3 for a 3-title list.
        selectIndex = (selectIndex < 0 || selectIndex > titleSize - 1) ? 0 : selectIndex;
        if (mCurrentIndex != selectIndex) {
            mCurrentIndex = selectIndex;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onItemSelect){
        mOnItemSelect = onItemSelect;
    }

    public int getCurrentIndex(){return mCurrentIndex;}

    /**
     * Ignored before setTabView or for an index outside the titles; the listener fires only when
     * the index really changes.
     */
    public void setCurrentIndex(int index) {
        /***
         * 初始化前禁止使用
         */
        if (null == mTitles || mTitles.length <= 0 || index < 0 || index >= mTitles.length) {
            return;
        }
        if (mCurrentIndex != index) {
            mCurrentIndex = index;
            invalidate();
            if (null != mOnItemSelect) {
                mOnItemSelect.onSelectIndex(mCurrentIndex);
            }
        }

    }

    //==========================================================================


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the parent's spec and is always mTabHeight; width takes the spec size in
        // every mode, so wrap_content gets the full width offered.
        int heightSize = measureHeight(heightMeasureSpec);
        int widthSize = measureWidth(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureWidth(int widthMeasureSpec) {
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    private int measureHeight(int heightMeasureSpec) {
        return mTabHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Tab width is refreshed here because setTabView may have run before any size was known.
        if (null != mTitles && mTitles.length > 0) {
            mItemWidth = mWidth / mTitles.length;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mTitles || mTitles.length <= 0) {
            return;
        }
        canvas.drawColor(mBackgroundColor);

        // Text is centered in the band above both lines, for example 132 - 2 - 9 = 121 px.
        int contentHeight = (int)(mHeight - mSpaceLineHeight - mDividerHeight);

        for (int i = 0; i < mTitles.length; i++) {

            //标题显示位置
            mRectOfItem.set(
                    mItemWidth * i,
                    0,
                    mItemWidth * (i + 1),
                    contentHeight
            );

            //文字颜色
            mPaint.setColor(mCurrentIndex == i ? mFontSelectedColor : mFontNormalColor);

            //计算字符串左下角（文字坐标：左右居中对齐，垂直居中对齐）
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Font top is negative and bottom positive, so this centers the glyph box in the rect,
            // for example (121 + 0 - 10 + 40) / 2 = 75.
            int baseline = (mRectOfItem.bottom + mRectOfItem.top - fontMetrics.bottom - fontMetrics.top) / 2;

            //绘制String 坐标点为居中对齐
            canvas.drawText(mTitles[i], mRectOfItem.centerX(), baseline, mPaint);

            //设置提醒圆点
            if (isShowRemind(i) && mRemindPointRadius > 0) {

                // Tab center plus half the text width plus one radius puts the dot's left edge
                // mRemindsOffset past the text end, for example 540 + 50 + 15 + 24 = 629.
                float radius_x = (0.5f + i) * mItemWidth + (mPaint.measureText(mTitles[i]) / 2  ) + mRemindPointRadius + mRemindsOffset ;
                // The dot's vertical center is the middle of the text band.
                float radius_y = contentHeight / 2f;

                canvas.drawCircle(radius_x, radius_y , mRemindPointRadius , mRemindPaint);
            }

            //标题下划线

            if (mCurrentIndex == i ) {
                //选中
                float startY = mHeight - mDividerHeight/ 2f; //标题贴近view底部

                mLinePaint.setColor(mDividerSelectedColor);
                mLinePaint.setStrokeWidth(mDividerHeight);
                canvas.drawLine(mItemWidth * i, startY, mItemWidth * (i + 1), startY, mLinePaint);
            } else {
                //未选中标题底线
                float startY = mHeight - mSpaceLineHeight / 2f;

                mLinePaint.setColor(mSpaceLineColor);
                mLinePaint.setStrokeWidth(mSpaceLineHeight);
                canvas.drawLine(mItemWidth * i, startY, mItemWidth * (i + 1), startY, mLinePaint);
            }
        }
    }



    /**
     * 剩余的提醒是否显示
     * @return
     * @param i
     */
    private boolean isShowRemind(int i) {
        return (null != mReminds && i >= 0 && i < mReminds.length && mReminds[i] == View.VISIBLE);
    }

    /**
     * Strict bounds mean an x exactly on a tab border, such as 360 with 360 px tabs, or in the
     * leftover pixels, matches no tab and gives -1.
     */
    private int getOnTouchIndex(float touchX){
        if (null != mTitles && mTitles.length > 0) {
            for (int i = mTitles.length - 1; i >= 0; i--) {
                if (touchX > mItemWidth * i && touchX < mItemWidth * (i + 1)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean isSameTab(float x, float y) {

        // Fails when y leaves the view's height or x is over a different tab than the one first
        // touched.
        return !(y < 0 || y > mHeight) && getOnTouchIndex(x) == mTouchStartIndex;
    }

    /**
     * Always returns true so that after ACTION_DOWN the view also receives the MOVE and UP events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mTouchSameTab = true;
                mTouchStartIndex = getOnTouchIndex(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchSameTab) {
                    // Unlike setCurrentIndex, this notifies the listener even when the touched tab
                    // was already selected.
                    mCurrentIndex = mTouchStartIndex;
                    if (null != mOnItemSelect) {
                        mOnItemSelect.onSelectIndex(mCurrentIndex);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger leaves the starting tab the touch stays cancelled until the next
                // ACTION_DOWN, even if it comes back.
                if (mTouchSameTab) {//非当前tab上滑动则无效
                    mTouchSameTab = isSameTab(event.getX(), event.getY());
                }
                break;
        }

        return true;
    }



    /**
     * Ignored before setTabView or for an out-of-range position. Any value other than VISIBLE is
     * stored as GONE, and a redraw is posted 50 ms later only when the state changes.
     */
    public void setRemindImageAtPos(int position , int visiable) {
        if (null == mReminds || position < 0 || position >= mReminds.length) {
			return;
		}
        visiable = visiable == View.VISIBLE ? View.VISIBLE : View.GONE;

        if (mReminds[position] != visiable) {
            mReminds[position] = visiable;
            postInvalidateDelayed(50);
        }

    }

    /**
     * Receives the newly selected tab index.
     */
    public interface OnCheckedChangeListener {
        void onSelectIndex(int checkedIndex);
    }
}
