/*
 * Draws a link in rich text in the given color, with an optional underline. On click it hands the
 * URL and the widget's context to a listener, and when the widget is an emoji text view, that view
 * is also told a span was clicked.
 */
package com.lornenix.ui.widget.richtext;

import android.text.TextPaint;
import android.view.View;

import com.lornenix.ui.widget.textview.BaseEmojiTextView;

/**
 * 超文本链接的处理
 *
 */
public class LinkSpan extends BaseClickableSpan{
	private int linkColor;
	private boolean hasUnderLine;
	private String url;
	private IRichTextLinkSpanListener mIRichTextLinkSpanListener;
	
	public LinkSpan(String url, int linkColor, boolean hasUnderLine, IRichTextLinkSpanListener linkSpanListener) {
		super();
		
		this.url = url;
		this.linkColor = linkColor;
		this.hasUnderLine = hasUnderLine;
		this.mIRichTextLinkSpanListener = linkSpanListener;
	}

	@Override
	public void onClick(View widget) {
		// Nothing is sent when the listener or the URL is null, but the text view notice below
		// still runs.
		if (mIRichTextLinkSpanListener != null && url != null) {
			mIRichTextLinkSpanListener.onLinkSpanClick(widget.getContext(), url);
		}
		if (widget instanceof BaseEmojiTextView) {
			((BaseEmojiTextView) widget).setSpanClick();
		}
	}
	
	
	
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(linkColor);
		ds.setUnderlineText(hasUnderLine);
	}
	
	

}
