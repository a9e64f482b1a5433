/*
 * Lays its children in a row, each as wide as this view, and shows one of them by scrolling its
 * own content. A drag scrolls with the finger; on release the view picks the nearest page or,
 * after a fast fling, the page beside the current one. snapToScreen then animates there with the
 * Scroller, which computeScroll advances frame by frame. mCurScreen and the listener change as
 * soon as a snap starts, not when it ends.
 */
package com.lornenix.ui.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each; a horizontal drag or {@link #snapToScreen(int)}
 * moves to another page and reports it to the {@link OnViewChangeListener}.
 */
public class PageScrollView extends ViewGroup {

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mDownX;
    private boolean mDragging;
    private int mCurScreen;
    private OnViewChangeListener mOnViewChangeListener;

    public PageScrollView(Context context) {
        this(context, null);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    public void addChildViews(View[] views) {
        removeAllViews();
        for (View v : views) {
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page gets the parent's own measure specs, so it can be as large as this view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts at i times the width: in a 720 px wide view, page 2 spans 1440 to
            // 2160.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (changed) {
            // On a size change the scroll is reset to the current page at the new width, so the
            // same page stays in view.
            scrollTo(mCurScreen * width, 0);
        }
    }

    public void snapToScreen(int whichScreen) {
        // Clamped to an existing page; with no children the range collapses to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int dx = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, capped at 400: a 180 px snap
        // takes 180 ms, and a full 720 px page takes 400 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
        invalidate();
        // The listener fires only when the page changes, and at once, before the animation runs.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onViewChange(mCurScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each draw moves the view to the Scroller's current position and
        // asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            // A down during a running snap is taken at once, so the finger catches the moving
            // pages.
            mDragging = !mScroller.isFinished();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            // Only horizontal travel past the slop from the down point is checked; vertical travel
            // is not compared.
            mDragging = true;
        }
        // Once true, the rest of the gesture goes to onTouchEvent instead of to the page under the
        // finger.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lasts one gesture: it is obtained on the first event and recycled on
        // release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any snap so the drag starts from where the pages are.
                mScroller.abortAnimation();
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // Scrolls by the finger's movement since the last event, kept between the first
                // and last page: with three 720 px pages the range is 0 to 1440.
                scrollTo((int) Math.max(0, Math.min(max, getScrollX() + mLastX - x)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second, since the unit is 1000 ms.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                // Picks the page whose middle is nearest: width 720 and scrollX 1000 give (1000 +
                // 360) / 720 = 1. Math.max guards against a zero width.
                int target = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                // A fling faster than 600 px/s moves one page from the current page, not from the
                // nearest one. A positive (rightward) fling goes back and a negative one goes
                // forward; snapToScreen clamps any move past the last page.
                if (vx > 600 && mCurScreen > 0) {
                    target = mCurScreen - 1;
                } else if (vx < -600) {
                    target = mCurScreen + 1;
                }
                snapToScreen(target);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        // Always true, so this view keeps receiving the gesture's later events.
        return true;
    }

    /**
     * Called with the new page index when a snap changes the page.
     */
    public interface OnViewChangeListener {
        void onViewChange(int index);
    }
}
