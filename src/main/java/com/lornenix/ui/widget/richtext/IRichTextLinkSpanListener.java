package com.lornenix.ui.widget.richtext;

import android.content.Context;

/**
 * Receives link taps. LinkSpan calls it only when the url is non-null.
 */
public interface IRichTextLinkSpanListener {
	/**
	 * 链接点击监听，该方法由{@link LinkSpan}的onClick方法来触发 
	 * @param context LinkSpan点击时所在的View的Context
	 * @param linkUrl 需要打开的链接
	 */
	public void onLinkSpanClick(Context context, String linkUrl);
}
