/*
 * Provides a clickable hint span placed inside an expandable text view. A click either toggles the
 * view or goes to an intercepting listener, and drawing picks its colors from the view's current
 * state. It keeps the expand, shrink and ellipsis hint strings so their lengths can be read for
 * each state. The pressed flag from the base class decides whether a background color is drawn.
 */
package com.lornenix.ui.widget.richtext;

import android.text.TextPaint;
import android.view.View;

import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.textview.BaseExpandableTextView;

public class ExpandableTouchableSpan extends BaseClickableSpan {
	private BaseExpandableTextView mView;
	private String mExpandHint;
	private String mShrinkHint; 
	private String mEllipsisHint;
	
	private boolean isUnderLine = true;
	
	private OnBaseClickListener mInterceptionClickClickListener;
	
	/**
	 * 用于在TextView里拓展展开处理
	 * @param mView 父TextView
	 * @param expandedHint 展开时显示
	 * @param mShirnkHint 收缩时显示
	 * @param mEllipsisHint 省略符
	 */
	public ExpandableTouchableSpan(BaseExpandableTextView mView, String expandedHint, String mShirnkHint, String mEllipsisHint) {
		this.mView = mView;
		this.mExpandHint = expandedHint;
		this.mShrinkHint = mShirnkHint;
		this.mEllipsisHint = mEllipsisHint;
	}

	@Override
	public void onClick(View widget) {
		if (mView != null) {
			// The click is marked on the view before either branch runs, so the mark is set
			// whether the listener or toggle handles it.
			mView.setSpanClick(true);
			if (this.mInterceptionClickClickListener != null) {
				this.mInterceptionClickClickListener.onBaseClick(mView);
			} else {
				mView.toggle();
			}
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mView == null) {
			return;
		}
		// State 0 uses the expand colors and state 1 uses the shrink colors; any other state
		// leaves the paint untouched.
		switch (mView.getCurrentState()) {
		case 0:

			ds.setColor(mView.getExpandHintColor());
			// 点击改变背景色
			if (isPressed) {
				ds.bgColor = mView.getExpandHintBackgroundColor();
			} else {
				// Zero clears the background when the span is not pressed, so a released span
				// stops showing the press color.
				ds.bgColor = 0;
			}
			ds.setUnderlineText(isUnderLine);
			break;

		case 1:
			ds.setColor(mView.getShirnkHintColor());
			// 点击改变背景色
			if (isPressed) {
				ds.bgColor = mView.getShrinkHintBackgroundColor();
			} else {
				ds.bgColor = 0;
			}
			ds.setUnderlineText(isUnderLine);
			break;

		default:
			// do nothing
			break;
		}
		
	}

	public String getExpandHint() {
		return mExpandHint;
	}

	public String getShrinkHint() {
		return mShrinkHint;
	}
	
	public BaseExpandableTextView getParentTextView() {
		return this.mView;
	}

	/**
	 * 设置是否有下划线
	 */
	public void setHasUnderline(boolean hasUnderline) {
		this.isUnderLine = hasUnderline;
	}

	/**
	 * 如果使用这方法设置了点击监听，点击时就不会自动执行
	 * {@link BaseExpandableTextView#toggle()}，而是回调该监听
	 */
	public void setInterceptionClick(OnBaseClickListener listener) {
		this.mInterceptionClickClickListener = listener;
	}
	
	/**
	 * 返回当前处于展开状态的长度
	 * @return 当前处于展开状态的长度
	 */
	public int getExpandLength() {
		// The expanded length also counts the ellipsis; for example, a four-character hint with a
		// three-character ellipsis gives 7.
		return mExpandHint.length() + mEllipsisHint.length();
	}
	
	/**
	 * 返回当前处于收缩状态的长度
	 * @return 当前处于收缩状态的长度
	 */
	public int getShrinkLength() {
		return mShrinkHint.length();
	}
}
