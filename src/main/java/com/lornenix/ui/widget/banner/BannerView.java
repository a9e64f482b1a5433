/*
 * The constructor builds a full-size ViewPager and reads the dot styling from XML attributes,
 * falling back to resource defaults. The view then draws the dots itself after its children, so
 * they sit on top of the pages. setAdapter must be called before the pager has pages and the dots
 * have a count; until then both the dot drawing and the auto scroll do nothing. A page change
 * triggers a redraw so the filled dot follows the current page.
 */
package com.lornenix.ui.widget.banner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lornenix.R;

/**
 * Paged banner: a ViewPager of {@link BannerAdapter} pages with page dots drawn over its bottom,
 * turning to the next page every few seconds once {@link #startAutoScroll()} is called.
 */
public class BannerView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn.
     */
    private static final long AUTO_SCROLL_DELAY = 4000;

    private final ViewPager mViewPager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BannerAdapter<?> mAdapter;
    private boolean mDotEnable;
    private int mDotGravity;
    private int mDotFillColor;
    private int mDotPageColor;
    private int mDotStrokeColor;
    private float mDotRadius;
    private float mDotStrokeWidth;
    private float mDotMarginBottom;
    private float mDotMarginLeftRight;
    private float mDotMarginBetween;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            // With zero or one page there is nothing to turn to, but the runnable still reposts
            // itself, so scrolling resumes once the adapter has more pages.
            if (count > 1) {
                // The modulo wraps from the last page back to the first: at page 2 of 3, (2 + 1) %
                // 3 gives 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        mDotEnable = a.getBoolean(R.styleable.BannerView_dotEnable, res.getBoolean(R.bool.default_banner_dot_enable));
        mDotGravity = a.getInt(R.styleable.BannerView_dotGravity, Gravity.CENTER);
        mDotFillColor = a.getColor(R.styleable.BannerView_dotFillColor, res.getColor(R.color.default_banner_dot_fill_color));
        mDotPageColor = a.getColor(R.styleable.BannerView_dotPageColor, res.getColor(R.color.default_banner_dot_page_color));
        mDotStrokeColor = a.getColor(R.styleable.BannerView_dotStrokeColor, res.getColor(R.color.default_banner_dot_stroke_color));
        mDotRadius = a.getDimension(R.styleable.BannerView_dotRadius, res.getDimension(R.dimen.default_banner_dot_radius));
        mDotStrokeWidth = a.getDimension(R.styleable.BannerView_dotStrokeWidth, res.getDimension(R.dimen.default_banner_dot_stroke_width));
        mDotMarginBottom = a.getDimension(R.styleable.BannerView_dotMarginBottom, res.getDimension(R.dimen.default_banner_dot_margin_bottom));
        mDotMarginLeftRight = a.getDimension(R.styleable.BannerView_dotMarginLeftRight, res.getDimension(R.dimen.default_banner_dot_margin_left_right));
        // Without this attribute, the gap between dots equals one dot diameter.
        mDotMarginBetween = a.getDimension(R.styleable.BannerView_dotMarginBetween, mDotRadius * 2);
        a.recycle();

        mViewPager = new ViewPager(context);
        // A ViewPager needs an id before a fragment adapter can add its pages to it.
        mViewPager.setId(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setWillNotDraw(false);
    }

    public void setAdapter(BannerAdapter<?> adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void startAutoScroll() {
        // Removing the pending runnable first keeps at most one turn queued, so repeated calls do
        // not speed up scrolling.
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, AUTO_SCROLL_DELAY);
    }

    public void stopAutoScroll() {
        removeCallbacks(mAutoScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending runnable so that a detached view stops reposting it.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (!mDotEnable || count == 0 || !mAdapter.showIndicator()) {
            return;
        }
        // Each dot takes one diameter plus one gap, and the row has one gap fewer than it has
        // dots: radius 4, gap 8 and 3 dots give step 16 and total 40.
        float step = mDotRadius * 2 + mDotMarginBetween;
        float total = step * count - mDotMarginBetween;
        float x;
        // Only the horizontal part of the gravity is used; any value other than LEFT or RIGHT
        // centers the row.
        switch (mDotGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = mDotMarginLeftRight;
                break;
            case Gravity.RIGHT:
                x = getWidth() - mDotMarginLeftRight - total;
                break;
            default:
                x = (getWidth() - total) / 2;
                break;
        }
        // The row's center line sits one radius plus the bottom margin above the view's bottom
        // edge.
        float cy = getHeight() - mDotMarginBottom - mDotRadius;
        for (int i = 0; i < count; i++) {
            // x is the row's left edge, so adding the radius gives the first dot's center; with x
            // at 100 and the numbers above, the centers are 104, 120 and 136.
            float cx = x + mDotRadius + i * step;
            // The style is set back to FILL on every pass because the previous dot's ring left the
            // paint in STROKE.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(i == mViewPager.getCurrentItem() ? mDotFillColor : mDotPageColor);
            canvas.drawCircle(cx, cy, mDotRadius, mPaint);
            // A ring in the stroke color outlines the dot only when the stroke width is positive.
            if (mDotStrokeWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mDotStrokeWidth);
                mPaint.setColor(mDotStrokeColor);
                canvas.drawCircle(cx, cy, mDotRadius, mPaint);
            }
        }
    }
}
