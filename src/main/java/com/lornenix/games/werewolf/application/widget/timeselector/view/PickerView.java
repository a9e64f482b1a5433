/*
 * Draws a column of strings with the selected one in the middle and two rows above and below it.
 * Size and opacity fall off with distance from the middle. Dragging builds up a pixel offset that
 * becomes selection steps each time it passes half a row. Release snaps the offset to zero and
 * reports the selected text. With looping on, indexes wrap around the list; with it off, the wheel
 * stops at the ends.
 */
package com.lornenix.games.werewolf.application.widget.timeselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts scrolled up and down; the one in the middle is selected. When a drag ends
 * the listener gets the selected text.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /** Rows shown above and below the selected one. */
    private static final int SIDE_ROWS = 2;

    /**
     * The view's own copy; setData replaces its contents, so the caller's list is not kept.
     */
    private final List<String> mData = new ArrayList<String>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the middle text, kept inside the list by setData and setSelected.
     */
    private int mSelected;
    /**
     * Pixel shift of all rows from the drag. While dragging it stays within half a row of zero,
     * except at the end of a non-looping list.
     */
    private float mOffset;
    private float mLastY;
    private boolean isCanScroll = true;
    private boolean isLoop = true;
    private String mUnit;
    private OnSelectListener mOnSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Keeps the selection in range when the list shrinks, e.g. going from 10 to 3 items moves
        // index 7 to 2; an empty list gives 0.
        mSelected = Math.min(mSelected, Math.max(0, mData.size() - 1));
        invalidate();
    }

    public void setSelected(int index) {
        // Out-of-range indexes are ignored, including -1 for a text that is not in the list, and
        // no listener is called.
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void setSelected(String text) {
        setSelected(mData.indexOf(text));
    }

    /** A unit shown after the selected text, e.g. "year". */
    public void setUnit(String unit) {
        mUnit = unit;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    /** Whether scrolling past the last text comes back to the first. */
    public void setIsLoop(boolean loop) {
        isLoop = loop;
    }

    private float getRowHeight() {
        // Five rows share the height: a 500 px view gives 100 px rows.
        return getHeight() / (2f * SIDE_ROWS + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mData.size();
        if (size == 0 || getHeight() == 0) {
            return;
        }
        float rowHeight = getRowHeight();
        float centerY = getHeight() / 2f;
        float maxTextSize = rowHeight * 0.6f;
        // One extra row is drawn on each side, so rows that slide in during a drag show before
        // they reach the five visible places.
        for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
            int index = mSelected + i;
            if (isLoop) {
                // The double modulo wraps negatives: with 10 items, index -2 becomes 8.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * rowHeight + mOffset;
            // Rows shrink and fade towards the edges.
            float fraction = Math.max(0f, 1f - Math.abs(y - centerY) / (centerY));
            mPaint.setTextSize(maxTextSize * (0.5f + 0.5f * fraction));
            mPaint.setColor(Color.argb((int) (80 + 175 * fraction), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moves the baseline so the middle of the text's height sits on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            String text = mData.get(index);
            canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
            if (i == 0 && !TextUtils.isEmpty(mUnit)) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                // The unit is drawn left-aligned 4 px past the right end of the centred text.
                // Alignment is then set back so the rows after it stay centred.
                canvas.drawText(mUnit, getWidth() / 2f + mPaint.measureText(text) / 2 + 4, baseline, mPaint);
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when scrolling is off or there is no data leaves the touch to the
        // parent.
        if (!isCanScroll || mData.isEmpty()) {
            return false;
        }
        float rowHeight = getRowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole rows dragged past the middle move the selection.
                while (mOffset > rowHeight / 2 && (isLoop || mSelected > 0)) {
                    // Dragging down brings earlier items in, so the index goes down; adding the
                    // size keeps it non-negative when looping back from 0.
                    mSelected = (mSelected - 1 + mData.size()) % mData.size();
                    mOffset -= rowHeight;
                }
                while (mOffset < -rowHeight / 2 && (isLoop || mSelected < mData.size() - 1)) {
                    mSelected = (mSelected + 1) % mData.size();
                    mOffset += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the current selection without animation, then reports it; the
                // listener is called even when the selection did not change.
                mOffset = 0;
                invalidate();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(mData.get(mSelected));
                }
                break;
        }
        return true;
    }
}
