/*
 * A touch-down records where the gesture began and which row it hit. Once the finger moves
 * sideways past the touch slop, and farther than it moved vertically, the list takes the gesture,
 * cancels its own scroll or press, and slides that row by the drag distance. On release the row
 * snaps open or shut at half the menu width, and at most one row, mOpenView, is tracked as open. A
 * touch on any other row first closes that row and swallows the gesture. Rows come from
 * MenuAdapter, which wraps each adapter view in a MenuLayout that holds the content over its menu
 * buttons.
 */
package com.lornenix.ui.widget.listview.SwipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.listview.BaseListView;

/**
 * List whose rows slide aside on a horizontal swipe to show a menu that the
 * {@link SwipeMenuCreator} fills; a tap on a menu item reaches the {@link OnMenuItemClickListener}.
 */
public class SwipeMenuListView extends BaseListView {
    /**
     * Swipe to the left, the menu shows on the right.
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * Swipe to the right, the menu shows on the left.
     */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * Sign applied to the drag distance and to the translations: 1 slides content left to reveal a
     * menu on the right, and -1 is the mirror.
     */
    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's offset at touch-down, so dragging a row that is already open continues
     * from its open position.
     */
    private int mDownOffset;
    private boolean mSwiping;
    /**
     * Set when the touch-down only closed another row's menu; onTouchEvent then swallows the rest
     * of that gesture.
     */
    private boolean mBlockGesture;
    private MenuLayout mTouchView;
    /**
     * The one row left open by the last swipe, or null; closeMenu clears it.
     */
    private MenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so that each row comes back as a MenuLayout; null clears the
        // adapter without wrapping.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void closeMenu() {
        if (mOpenView != null) {
            // Closes without animation by setting the offset straight to 0.
            mOpenView.setOffset(0);
            mOpenView = null;
        }
    }

    private MenuLayout rowAt(float x, float y) {
        // pointToPosition gives a list position, and subtracting the first visible one gives the
        // child index. A miss yields a negative index, getChildAt returns null, and so does this
        // method. Header and footer rows are not MenuLayouts, so they also give null.
        View v = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
        return v instanceof MenuLayout ? (MenuLayout) v : null;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A swipe needs a swipeable row under the down point, more horizontal travel than the
        // slop, and more horizontal than vertical travel. With a slop of 16, dx 30 and dy 10
        // counts as a swipe, but dx 30 and dy 40 does not.
        return mTouchView != null && mTouchView.mSwipeEnabled && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mBlockGesture = false;
            mTouchView = rowAt(mDownX, mDownY);
            // State is reset on every down so nothing carries over from the last gesture.
            mDownOffset = mTouchView == null ? 0 : mTouchView.mOffset;
            if (mOpenView != null && mOpenView != mTouchView) {
                // a tap beside the open menu only closes it
                closeMenu();
                // Intercepting the down sends the whole gesture to onTouchEvent, where
                // mBlockGesture consumes it, so the tap neither scrolls the list nor clicks a row.
                mBlockGesture = true;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Taking the move from the children makes later events reach onTouchEvent, where the
            // swipe starts.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBlockGesture) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // A copy of the event, turned into ACTION_CANCEL, ends the list's own handling
                    // of the gesture and drops any pending row press or scroll before the row
                    // starts to move.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // The offset grows as the finger moves toward the menu side. With
                    // DIRECTION_LEFT, a down offset of 0 and a drag from x 300 to 220, the offset
                    // is 0 - 1 * (-80) = 80; setOffset clamps it to the range 0 to the menu width.
                    mTouchView.setOffset(mDownOffset - mDirection * (int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps by the halfway rule: with a 200 px menu, offset 120 opens fully to
                    // 200, and offset 90 closes to 0.
                    boolean open = mTouchView.mOffset > mTouchView.mMenuView.getWidth() / 2;
                    mTouchView.setOffset(open ? mTouchView.mMenuView.getWidth() : 0);
                    // At touch-down mOpenView was either null or this row, so closing this row
                    // clears the record.
                    mOpenView = open ? mTouchView : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Gets the row's position as the wrapped adapter counted it in getView, the row's SwipeMenu,
     * and the tapped item's index in that menu; with no listener set, a tap always closes the
     * menu.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A row: the adapter's view over its menu.
     */
    private class MenuLayout extends FrameLayout {
        /**
         * Holds one button per SwipeMenuItem; its width is known only after layout.
         */
        final LinearLayout mMenuView;
        final SwipeMenu mMenu;
        View mContent;
        /**
         * The adapter position last bound by getView, passed on to the menu click listener.
         */
        int mPosition;
        /**
         * How far the row is slid open, from 0 when closed to the menu's width when fully open.
         */
        int mOffset;
        /**
         * Set for each position on every bind; false makes isHorizontalSwipe refuse this row.
         */
        boolean mSwipeEnabled = true;

        MenuLayout(Context context, View content, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            // The buttons are built once, here, from the menu items, and recycled rows keep them.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
                }
                tv.setBackgroundDrawable(item.getBackground());
                tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                // Copy of the loop index captured so each button reports its own item.
                final int index = i;
                tv.setOnClickListener(new OnBaseClickListener() {
                    @Override
                    public void onBaseClick(View v) {
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        if (!keepOpen) {
                            closeMenu();
                        }
                    }
                });
                mMenuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            // The menu sits on the side the swipe reveals: the right for DIRECTION_LEFT, the left
            // for DIRECTION_RIGHT.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    mDirection == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT));
            setContent(content);
            // Children of an AbsListView need AbsListView.LayoutParams.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setContent(View content) {
            // A recycled row that gets a new content view removes the old one first.
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // The width is forced to the row's; the content keeps its own height, or wrap_content
            // when it has no params.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            // Reapplies the current slide so the new content gets the same translation.
            setOffset(mOffset);
        }

        void setOffset(int offset) {
            int width = mMenuView.getWidth();
            // Clamped to the range 0 to the menu width; before layout the width is 0, so every
            // offset becomes 0.
            mOffset = Math.max(0, Math.min(offset, width));
            mContent.setTranslationX(-mDirection * mOffset);
            // The content slides by the offset while the menu slides in from beyond the edge. A
            // 200 px menu at offset 50 with DIRECTION_LEFT gives content -50 and menu +150, so 50
            // px of menu show.
            mMenuView.setTranslationX(mDirection * (width - mOffset));
            // The menu is hidden while the row is closed, so its buttons can't be tapped.
            mMenuView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Layout is when the menu's width becomes known, so the offset is clamped and applied
            // again.
            setOffset(mOffset);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            // A recycled row keeps its menu, and the wrapped adapter gets the old content as its
            // convertView.
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                View content = mAdapter.getView(position, layout.mContent, parent);
                if (content != layout.mContent) {
                    layout.setContent(content);
                }
            } else {
                // Only a new row asks the creator for a menu, so the creator runs once per row
                // built, not once per position.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new MenuLayout(getContext(), mAdapter.getView(position, null, parent), menu);
            }
            layout.mPosition = position;
            // Every bind shows the row closed, whatever it showed for its previous position.
            layout.setOffset(0);
            // Adapters that are not a BaseSwipeListAdapter make every row swipeable.
            layout.mSwipeEnabled = !(mAdapter instanceof BaseSwipeListAdapter)
                    || ((BaseSwipeListAdapter) mAdapter).getSwipeEnableByPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * Everything from here forwards unchanged to the wrapped adapter, so counts, ids, view
         * types and observers are the caller's own.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
