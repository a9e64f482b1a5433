/*
 * Stacks an optional header LoadingLayout, a FrameLayout holding the wrapped view, and an optional
 * footer in a vertical LinearLayout, then hides the header and footer with negative padding. When
 * the Mode allows a pull and the subclass reports the view at its start or end, a vertical drag is
 * intercepted and scrolls this whole layout, revealing the header or footer. The state moves from
 * PULL_TO_REFRESH to RELEASE_TO_REFRESH once the pull exceeds that layout's height, and letting go
 * there enters REFRESHING, which calls whichever listener is set. The caller ends the refresh with
 * onRefreshComplete, which resets both layouts and scrolls back to 0.
 */
package com.lornenix.ui.widget.listview.PullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lornenix.R;
import com.lornenix.ui.widget.listview.PullToRefresh.internal.LoadingLayout;
import com.lornenix.ui.widget.listview.PullToRefresh.internal.Utils;

/**
 * Wraps a scrolling view T: pulling it down from its start (or up from its end, as the
 * {@link Mode} allows) past the header's height and letting go starts a refresh, which calls the
 * refresh listener; {@link #onRefreshComplete()} hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
    /**
     * Divides finger travel to get the scroll distance: a 120 px drag moves the content 60 px.
     */
    static final float FRICTION = 2.0f;
    /**
     * Duration in ms of every animated scroll, both when snapping back and when settling on the
     * refreshing layout.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        /**
         * BOTH's 0x3 is the START and END values combined, but the class compares modes only by
         * identity.
         */
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

        private final int mIntValue;

        Mode(int value) {
            mIntValue = value;
        }

        /**
         * Unknown numbers fall back to PULL_FROM_START, so an attribute value of 7 behaves like
         * the default of 1.
         */
        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.mIntValue == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        /**
         * MANUAL_REFRESH_ONLY shows a footer but refuses touches, so only setRefreshing can start
         * its refresh.
         */
        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * MANUAL_REFRESHING is entered only through setRefreshing and REFRESHING only by releasing a
     * pull; isRefreshing treats both alike.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Unlike OnRefreshListener, this tells apart a refresh from the header (down) and one from the
     * footer (up).
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * mMode is what the caller allows, while mCurrentMode is the single direction in use now;
     * every assignment maps BOTH to a single side, so mCurrentMode is never BOTH.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    /**
     * When false, a refreshing view swallows every touch, so the wrapped view cannot scroll.
     */
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mIsBeingDragged;
    /**
     * mInitialY is where the gesture went down and is used to measure the pull's length; mLastX
     * and mLastY hold the latest point for the slop checks.
     */
    private float mInitialY;
    private float mLastY;
    private float mLastX;
    private final int mTouchSlop;
    /**
     * The one running scroll animation, cancelled before a new one starts so that two animations
     * never fight over the scroll position.
     */
    private ValueAnimator mScrollAnimator;

    /**
     * Package-visible, so subclasses in this package such as PullToRefreshAdapterViewBase use the
     * wrapped view directly.
     */
    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Defaults to 1, which maps to PULL_FROM_START, when the attribute is missing.
        mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
        mScrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

        // The subclass's factory runs inside this constructor, so that subclass's own field
        // initialisers have not run yet when it is called.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Height 0 with weight 1 makes the wrapper fill whatever space the header and footer
        // leave.
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mHeaderLayout = new LoadingLayout(context, false);
        mFooterLayout = new LoadingLayout(context, true);

        Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        // When both attributes are set, the older name wins over the newer one, after
        // Utils.warnDeprecation is called.
        if (a.hasValue(R.styleable.PullToRefresh_ptrAdapterViewBackground)) {
            Utils.warnDeprecation("ptrAdapterViewBackground", "ptrRefreshableViewBackground");
            background = a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground);
        }
        if (background != null) {
            mRefreshableView.setBackgroundDrawable(background);
        }
        Drawable headerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        if (headerBackground != null) {
            mHeaderLayout.setBackgroundDrawable(headerBackground);
            // The footer gets its own drawable built from the same constant state, since one
            // Drawable instance cannot back two views.
            mFooterLayout.setBackgroundDrawable(headerBackground.getConstantState().newDrawable());
        }
        a.recycle();
        updateUIForMode();
    }

    /**
     * Creates the scrolling view this one wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the wrapped view shows its first row, so a pull from the start may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the wrapped view shows its last row, so a pull from the end may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final State getState() {
        return mState;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Shows the refreshing header and calls the refresh listener, as a pull would.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // Refreshes from the header unless the mode shows only a footer: BOTH and DISABLED use
            // the start, while PULL_FROM_END and MANUAL_REFRESH_ONLY use the end.
            mCurrentMode = mMode.showHeaderLoadingLayout() || !mMode.showFooterLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    private void updateUIForMode() {
        // Removes both layouts first, so that a mode change can add them again in the right places
        // without duplicates.
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mMode.showHeaderLoadingLayout()) {
            // Index 0 puts the header above the wrapper, and index -1 below puts the footer at the
            // end.
            super.addView(mHeaderLayout, 0, lp);
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(lp));
        }
        // BOTH starts as a pull from the start until a drag picks a direction.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        // The sizes are read after a layout pass, once the newly added layouts have been measured.
        post(new Runnable() {
            @Override
            public void run() {
                refreshLoadingViewsSize();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
    }

    /**
     * Hides the header and footer above and below the view through negative padding.
     */
    private void refreshLoadingViewsSize() {
        // Only layouts currently added count: with a 60 px header and no footer, the padding
        // becomes top -60 and bottom 0.
        int top = mHeaderLayout.getParent() == this ? mHeaderLayout.getMeasuredHeight() : 0;
        int bottom = mFooterLayout.getParent() == this ? mFooterLayout.getMeasuredHeight() : 0;
        // Skips setPadding when nothing has changed, avoiding a needless layout request.
        if (getPaddingTop() != -top || getPaddingBottom() != -bottom) {
            setPadding(getPaddingLeft(), -top, getPaddingRight(), -bottom);
        }
    }

    final void setState(State state, boolean doScroll) {
        mState = state;
        // Only the layout on the side being pulled is told of the new state, except for RESET,
        // which resets both.
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                layout.refreshing();
                if (doScroll) {
                    // Scrolls by the full layout height, negative to reveal the header above and
                    // positive for the footer below, so it stays in view during the refresh.
                    smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight());
                }
                // Called even when doScroll is false, so setRefreshing(false) still starts the
                // refresh work.
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private void callRefreshListener() {
        // At most one listener is set, because each setter clears the other.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private boolean isReadyForPull() {
        return (mMode.showHeaderLoadingLayout() && isReadyForPullStart())
                || (mMode.showFooterLoadingLayout() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled and manual-only modes leave every touch to the wrapped view.
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            // Returning true during a refresh takes the gesture from the wrapped view, freezing it
            // until onRefreshComplete.
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPull()) {
                // The start point is recorded only when a pull could begin; otherwise the old
                // values stay, and checkDragStart checks readiness again itself.
                mLastY = mInitialY = event.getY();
                mLastX = event.getX();
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkDragStart(event);
        }
        // Once a drag has started, the rest of the gesture goes to onTouchEvent instead of to the
        // wrapped view.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastY = mInitialY = event.getY();
                    mLastX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    mLastX = event.getX();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A refresh starts only past the threshold and with a listener set; otherwise
                    // the pull springs back.
                    if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else if (!isRefreshing()) {
                        setState(State.RESET, true);
                    } else {
                        // While already refreshing, a drag made with scrolling allowed settles
                        // back on the refreshing layout instead of closing it.
                        smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight());
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Starts a pull once a move along the pull direction passes the touch slop.
     */
    private void checkDragStart(MotionEvent event) {
        if (mIsBeingDragged || !isReadyForPull()) {
            return;
        }
        // Compares with the last recorded point, which stays at the down position until a drag
        // starts, so the slop is measured from the down event.
        float diff = event.getY() - mLastY;
        // The move must exceed the slop and be more vertical than horizontal: 20 px down and 5 px
        // across with a slop of 8 qualifies.
        if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(event.getX() - mLastX)) {
            // A downward move starts a header pull and an upward one a footer pull, each only if
            // that side is shown and the view is at that edge.
            if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
            if (mIsBeingDragged) {
                mLastY = event.getY();
                mLastX = event.getX();
            }
        }
    }

    private void pullEvent() {
        int newScroll;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Footer pulls keep only upward travel and header pulls only downward travel, so
            // moving back past the start pins the scroll at 0 rather than reversing direction.
            newScroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
            itemDimension = mFooterLayout.getHeight();
        } else {
            // A 150 px downward drag gives min(-150, 0) / 2 = -75, which scrolls the layout up 75
            // px to show the header.
            newScroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
            itemDimension = mHeaderLayout.getHeight();
        }
        scrollTo(0, newScroll);
        // While refreshing, the state is left as it is, so the refreshing layout keeps its look.
        if (newScroll != 0 && !isRefreshing()) {
            // With a 60 px header, a pull of up to 60 px sets PULL_TO_REFRESH and a longer one
            // switches to RELEASE_TO_REFRESH once; coming back under 60 returns to
            // PULL_TO_REFRESH.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Labels go to both layouts, so either pull direction shows the same text.
        mHeaderLayout.setPullLabel(pullLabel);
        mFooterLayout.setPullLabel(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mHeaderLayout.setRefreshingLabel(refreshingLabel);
        mFooterLayout.setRefreshingLabel(refreshingLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mHeaderLayout.setReleaseLabel(releaseLabel);
        mFooterLayout.setReleaseLabel(releaseLabel);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
        mFooterLayout.setLastUpdatedLabel(label);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderLayout.setLoadingDrawable(imageDrawable);
        // The footer gets a new drawable from the same constant state, so the two layouts do not
        // share one instance.
        mFooterLayout.setLoadingDrawable(imageDrawable.getConstantState().newDrawable());
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderLayout.setTextTypeface(tf);
        mFooterLayout.setTextTypeface(tf);
    }
}
