/*
 * Makes one character range of this text view's current text clickable and styled. The chained
 * setters only store the range, color, underline flag and listener in fields, and each returns
 * this. builder() must run after the text and range are set. It rebuilds the text with one span
 * whose drawing and tap handling read those fields.
 */
package com.lornenix.ui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

public class ClickTextView extends BaseTextView {

	private int mClickStartIndex = -1;
	private int mClickEndIndex = -1;
	private boolean mUnderline = true;
	/**
	 * Integer.MIN_VALUE means no color was chosen; builder() then uses the current text color
	 * instead.
	 */
	private int mClickTextColor = Integer.MIN_VALUE;
	private View.OnClickListener mClickListener;


	public ClickTextView(Context context) {
		super(context);
	}

	public ClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置可点击文字的颜色
	 * @param colorId 颜色资源 id
	 */
	public ClickTextView clickTextColor(int colorId) {
		mClickTextColor = getContext().getResources().getColor(colorId);
		return this;
	}

	/**
	 * 可点击的文字是否显示下划线
	 */
	public ClickTextView underline(boolean underline) {
		mUnderline = underline;
		return this;
	}

	/**
	 * 可点击的文字的范围的设置,从指定的起始坐标到文字结束
	 */
	public ClickTextView clickRange(int startIndex) {
		// The end comes from the text length at call time, so set the text first; for "Agree
		// terms" (length 11), clickRange(6) covers 6 to 11, "terms".
		return clickRange(startIndex, getText().length());
	}

	public ClickTextView clickRange(int startIndex, int endIndex) {
		mClickStartIndex = startIndex;
		mClickEndIndex = endIndex;
		return  this;
	}

	public ClickTextView clickListener(OnClickListener clickListener) {
		mClickListener = clickListener;
		return this;
	}

	public ClickTextView clickRange(int startIndex, OnClickListener clickListener) {
		return clickRange(startIndex, getText().length(), clickListener);
	}

	public ClickTextView clickRange(int startIndex, int endIndex, OnClickListener clickListener) {
		mClickStartIndex = startIndex;
		mClickEndIndex = endIndex;
		mClickListener = clickListener;
		return  this;
	}

	public void builder() {
		// The default -1 start fails this check, so without a range builder() changes nothing.
		if (mClickStartIndex >= 0 && mClickEndIndex <= getText().length()) {
			if (Integer.MIN_VALUE == mClickTextColor) {
				mClickTextColor = getCurrentTextColor();
			}

			// The end is at most the original length, so the appended space never falls inside the
			// span.
			SpannableStringBuilder ssb = new SpannableStringBuilder(getText() + " ");

			ssb.setSpan(new TextClickableSpan(),
					mClickStartIndex, mClickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			setText(ssb);
			// Without this movement method the span's onClick is never reached.
			setMovementMethod(LinkMovementMethod.getInstance());
			setHighlightColor(Color.TRANSPARENT);
		}
	}

	private class TextClickableSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(mClickTextColor);
			ds.clearShadowLayer();
			ds.setUnderlineText(mUnderline);
			ds.bgColor = Color.TRANSPARENT;
		}

		@Override
		public void onClick(View widget) {
			// With no listener set, taps are ignored but the styling stays.
			if (null != mClickListener) {
				mClickListener.onClick(widget);
			}
		}
	}

}
