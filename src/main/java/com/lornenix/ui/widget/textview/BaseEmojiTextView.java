/*
 * Text view that renders rich text through a span factory and routes touches between clickable
 * spans, its own click listener and its parent. Each constructor runs initBefore and then init,
 * which creates the factory, sizes its spans from the text size and installs one movement method
 * shared by every instance. onTouchEvent asks isClickNormalText whether a down or up lands away
 * from any ClickableSpan; such touches go to the movement method and, when no click listener is
 * set, are left for the parent. setSpanClick arms a flag that makes onClick skip one listener
 * call.
 */
package com.lornenix.ui.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornenix.R;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.richtext.ExpandableTouchableSpan;
import com.lornenix.ui.widget.richtext.RichTextManager;
import com.lornenix.ui.widget.richtext.RichTextSpanFactory;

import java.lang.ref.WeakReference;

@SuppressLint("ClickableViewAccessibility")
public class BaseEmojiTextView extends BaseTextView implements View.OnClickListener {

	/**
	 * Static, so the pressed-span state inside it is shared by every instance of this view.
	 */
	private static LocalLinkMovementMethod gLinkMovementMethod;
	/**
	 * One-shot flag set by setSpanClick and cleared by the next onClick, which then skips the user
	 * listener.
	 */
	private boolean isSpanClick;
	RichTextSpanFactory factory;
	OnClickListener onClickListener;
	/**
	 * True while no click listener is set; touches on plain text are then returned unhandled so
	 * the parent can take them.
	 */
	private boolean mDispatchToParent = true;
	OnLinkClickListener onLinkClickListener;

	public BaseEmojiTextView(Context context) {
		super(context);
		// initBefore runs before init so subclasses can read attributes before the factory is
		// created.
		initBefore(context, null);
		init(null);
	}

	public BaseEmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBefore(context, attrs);
		init(attrs);

	}

	public BaseEmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBefore(context, attrs);
		init(attrs);
	}

	/**
	 * 初始化之前可以从attributeSet中获取样式
	 * 
	 * @param attrs
	 */
	protected void initBefore(Context context, AttributeSet attrs) {

	}

	/**
	 * 创建spanFactory，可以new自己定义的继承自RichTextSpanFactory的工厂，子类重写即可
	 * 
	 * @return {@link RichTextSpanFactory}
	 */
	protected RichTextSpanFactory createSpanFactory() {
		return new RichTextSpanFactory();
	}

	/**
	 * 获取span工厂
	 * 
	 * @return RichTextSpanFactory
	 */
	protected RichTextSpanFactory getSpanFactory() {
		return factory;
	}

	private void init(AttributeSet attrs) {
		// edit模式下不初始化
		if (this.isInEditMode()) {
			// The factory stays null here, which is why setTextSize and getEmojiSpanSize create it
			// lazily.
			return;
		}

		if (BaseEmojiTextView.gLinkMovementMethod == null) {// 共享一个默认的MovementMethod
			BaseEmojiTextView.gLinkMovementMethod = new LocalLinkMovementMethod();
		}

		// Used unless the BaseTextView_linkColor attribute overrides it.
		int linkColor = RichTextManager.DEFAULT_LINK_COLOR;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.BaseTextView);

			linkColor = a.getColor(R.styleable.BaseTextView_linkColor,
					linkColor);

			a.recycle();
		}

		// setTextSize may already have created the factory, so an existing one is kept.
		if (factory == null) {
			factory = createSpanFactory();
		}

		// Span size is the text size in pixels plus 2dp, truncated; for 42px text at density 3
		// that is 42 + 6 = 48.
		factory.setSpanSize((int) (getTextSize() + DipPxConversion.dip2px(
				getContext(), 2.0f)));
		factory.setLinkColor(linkColor);

		setMovementMethod(BaseEmojiTextView.gLinkMovementMethod);
		setSpannableFactory(factory);
		// Long presses are disabled by default; performLongClick still clears any span press if
		// one happens.
		setLongClickable(false);
		// A transparent highlight hides the selection the movement method sets over a pressed
		// span.
		setHighlightColor(getContext().getResources().getColor(
				android.R.color.transparent));
	}

	/**
	 * 设置span是否有下划线
	 * 
	 * @param enable
	 */
	public void setLinkHasUnderline(boolean enable) {
		factory.setLinkUnderLine(enable);
	}

	/**
	 * 获取span是否有下划线
	 * 
	 * @return
	 */
	public boolean isLinkHasUnderline() {
		return factory.isLinkUnderLine();
	}

	/**
	 * 设置span是否可点击
	 * 
	 * @param clickable
	 */
	public void setLinkClickable(boolean clickable) {
		factory.setLinkClickable(clickable);
	}

	public void setFontHighlight(boolean isHighlight) {
		factory.setFontHighlight(isHighlight);
	}

	
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The caller's buffer type is ignored and NORMAL is always passed on.
		super.setText(text, BufferType.NORMAL);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (factory == null) {
			factory = createSpanFactory();
		}
		// Keeps emoji and link spans in step with the new text size, using the same text size plus
		// 2dp rule as init.
		factory.setSpanSize((int) (getTextSize() + DipPxConversion.dip2px(
				getContext(), 2.0f)));
	}

	/**
	 * 获取当前显示内容中emoji的宽高
	 * 
	 * @return emoji宽高(像素)
	 */
	public int getEmojiSpanSize() {
		if (factory == null) {
			factory = createSpanFactory();
			factory.setSpanSize((int) (getTextSize() + DipPxConversion.dip2px(
					getContext(), 2.0f)));
		}

		return factory.getSpanSize();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
		mDispatchToParent = (l == null);
		// This view registers itself as the real listener so onClick can swallow a click that a
		// span already handled.
		super.setOnClickListener(l == null ? null : this);
	}

	@Override
	public boolean performLongClick() {
		MovementMethod m = getMovementMethod();
		if (m == gLinkMovementMethod) {
			// Clears the selection and pressed span left by ACTION_DOWN, so the following
			// ACTION_UP does not fire the span.
			gLinkMovementMethod.onPerformLongClick(this);
		}
		return super.performLongClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { // 判断一下是否触发穿透逻辑
		MovementMethod m = getMovementMethod();
		CharSequence text = getText();
		if (m != null && text instanceof Spannable) {
			// Move and cancel always count as plain text here, so they reach the movement method
			// too.
			if (isClickNormalText(event)) {
				m.onTouchEvent(this, (Spannable) text, event);
				if (mDispatchToParent) {
					// Returning false lets the parent receive the gesture when this view has no
					// click listener.
					return false;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (isSpanClick) {
			isSpanClick = false;
		} else {
			if (onClickListener != null) {
				onClickListener.onClick(v);
			}
		}
	}

	/**
	 * Tracks at most one pressed span; a down, or a move with nothing yet pressed, records it, up
	 * fires it and cancel drops it without firing.
	 */
	private static class LocalLinkMovementMethod extends LinkMovementMethod {

		private ClickableSpan lastClickSpan;
		/**
		 * Weak so the static instance does not keep a view's text alive between gestures.
		 */
		private WeakReference<Spannable> lastBufferReference;

		/**
		 * Pixel offset used to test whether a touch lies past the end of a line's text.
		 */
		private int FIX_LENGTH = 90;

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			boolean eventConsume = false;

			int action = event.getAction();

			int x = (int) event.getX();
			int y = (int) event.getY();

			if (null != widget && widget.getLayout() != null) {

				// Converts the touch from view coordinates into layout coordinates, allowing for
				// padding and scroll.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				if (action == MotionEvent.ACTION_DOWN) {

					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					int offReal = layout.getOffsetForHorizontal(line, x
							+ FIX_LENGTH);

					// If moving 90px to the right still gives the same offset, the touch is in
					// blank space after the line's text: for a line ending at offset 12, both
					// lookups return 12.
					if (off != offReal && null != buffer) {// 在文字中点

						ClickableSpan[] spans = buffer.getSpans(off, off,
								ClickableSpan.class);

						// 获取点击的span
						if (null != spans && spans.length != 0) {
							ClickableSpan span = spans[0];
							if (null != span) {
								boolean isSpanValid = isSpanValid(buffer,
										span);
								if (!isSpanValid) {
									// A span with no valid range is ignored and the event is
									// reported unhandled.
									return false;
								}

								// 改变背景颜色
								lastClickSpan = span;
								lastBufferReference = new WeakReference<Spannable>(
										buffer);

								widget.requestFocus();
								widget.setPressed(true);
								widget.invalidate();
								if (span instanceof ExpandableTouchableSpan) {
									((ExpandableTouchableSpan) span)
											.setPressed(true);
								}

								Selection.setSelection(buffer,
										buffer.getSpanStart(span),
										buffer.getSpanEnd(span));
								return true;
							}
						}
					} else { // 在文字留白区域点击
						// Blank space consumes the event and clears any selection below.
						eventConsume = true;
					}
				} else if (action == MotionEvent.ACTION_MOVE) {

					// Move only picks up a span when none is pressed yet, and unlike down it
					// leaves an ExpandableTouchableSpan unpressed.
					if (lastClickSpan == null) {
						Layout layout = widget.getLayout();
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);
						int offReal = layout.getOffsetForHorizontal(line, x
								+ FIX_LENGTH);

						if (off != offReal && null != buffer) {// 在文字中点

							ClickableSpan[] spans = buffer.getSpans(off,
									off, ClickableSpan.class);

							// 获取点击的span
							if (null != spans && spans.length != 0) {
								ClickableSpan span = spans[0];
								if (null != span) {
									boolean isSpanValid = isSpanValid(
											buffer, span);
									if (!isSpanValid) {
										return false;
									}

									// 改变背景颜色
									lastClickSpan = span;
									lastBufferReference = new WeakReference<Spannable>(
											buffer);

									widget.requestFocus();
									widget.setPressed(true);
									widget.invalidate();
									if (span instanceof ExpandableTouchableSpan) {
										((ExpandableTouchableSpan) span)
												.setPressed(false);
									}

									Selection.setSelection(buffer,
											buffer.getSpanStart(span),
											buffer.getSpanEnd(span));
									return true;
								}
							}
						} else { // 在文字留白区域点击
							eventConsume = true;
						}
					}

				} else if (action == MotionEvent.ACTION_UP) {
					// The span fires on up without checking that the finger is still over it.
					if (null != lastClickSpan) {
						if (lastClickSpan instanceof ExpandableTouchableSpan) {
							((ExpandableTouchableSpan) lastClickSpan)
									.setPressed(false);
						}
						lastClickSpan.onClick(widget);
						lastClickSpan = null;
						eventConsume = true;
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					if (null != lastClickSpan) {
						if (lastClickSpan instanceof ExpandableTouchableSpan) {
							((ExpandableTouchableSpan) lastClickSpan)
									.setPressed(false);
						}
						lastClickSpan = null;
						eventConsume = true;
					}
				}

				// Reached from blank-space touches and after up or cancel with a pressed span; a
				// down over text without a span falls through to false.
				if (eventConsume) {
					Selection.removeSelection(buffer);
					return true;
				}
			}

			return false;
		}

		private boolean isSpanValid(Spannable buffer, ClickableSpan span) {
			boolean isValid = false;
			int start = buffer.getSpanStart(span);
			int end = buffer.getSpanEnd(span);

			// Requires a non-empty range; a detached span reports -1 and fails.
			if (start >= 0 && end > start) {
				isValid = true;
			}

			return isValid;
		}

		public void onPerformLongClick(TextView widget) {
			// 长按时清除选中状态
			if (lastClickSpan != null && lastBufferReference.get() != null) {
				Selection.removeSelection(lastBufferReference.get());
				lastClickSpan = null;
			}
		}
	}

	/**
	 * 是否是可以穿透的普通文字
	 * 
	 * @param event
	 * @return
	 */
	private boolean isClickNormalText(MotionEvent event) {
		// Defaults to plain text, so any action other than down or up passes through.
		boolean returnValue = true;

		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			try {

				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= getTotalPaddingLeft();
				y -= getTotalPaddingTop();

				x += getScrollX();
				y += getScrollY();

				Layout layout = getLayout();
				// Same coordinate mapping as the movement method, but without the 90px blank-space
				// test.
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				float lineWidth = layout.getLineWidth(line);
				if (x > lineWidth) {
					off = x;
				}

				if (getText() instanceof Spannable) {
					Spannable buffer = (Spannable) getText();
					ClickableSpan[] link = buffer.getSpans(off, off,
							ClickableSpan.class);
					if (link != null && link.length != 0) {
						returnValue = false;
					}
				}

			} catch (Exception e) {
				// Any failure, such as a null layout, treats the touch as over a span so it is not
				// passed through.
				returnValue = false;
			}
		}

		return returnValue;
	}

	/**
	 * Marks the next onClick as a span click so the view's own listener is skipped once, then
	 * notifies the link listener.
	 */
	public void setSpanClick() {
		isSpanClick = true;
		if (onLinkClickListener != null) {
			onLinkClickListener.OnLinkClick();
		}
	}
	
	public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
		this.onLinkClickListener = onLinkClickListener;
	}

	@Override
	public boolean hasFocusable() {
		  // Reports no focusable content, even though the movement method calls requestFocus when
		  // a span is pressed.
		  return false;  
	}

	public interface OnLinkClickListener {
		public void OnLinkClick();
	}
	
}
