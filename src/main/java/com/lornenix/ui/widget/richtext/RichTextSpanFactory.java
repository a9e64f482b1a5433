/*
 * Provides a process-wide Spannable factory that turns text into styled rich text through
 * RichTextManager. It uses shared settings for emoticon size, link color, clickability, underline
 * and highlight. These settings are plain fields on the single instance, so each later call to
 * newSpannable sees whatever was last set.
 */
package com.lornenix.ui.widget.richtext;

import android.text.Spannable;

public class RichTextSpanFactory extends Spannable.Factory {
	/**
	 * 本单例应该在程序初始化时初始化
	 */
	private static final RichTextSpanFactory _instance = new RichTextSpanFactory();
	
	private boolean isLinkUnderLine;	// 超链接下划线
	private boolean isLinkClickable = true;	// 是否处理超链接
	private boolean isFontHighlight = false;
	private int mSpanSize;	// 表情图标尺寸
	private int linkColor;	// 超链接颜色
	
	public static RichTextSpanFactory getInstance() {
		return _instance;
	}
	
	@Override
	public Spannable newSpannable(CharSequence source) {
		// The settings are packed into bit flags: 1 for clickable links, 2 for underline and 4 for
		// highlight; for example, clickable and underlined links give 3.
		int flag = 0;
		if (isLinkClickable()) {
			flag = flag | 1;
		}
		
		if (isLinkUnderLine) {
			flag = flag | 2;
		}
		if (isFontHighlight) {
			flag = flag | 4;
		}
		return RichTextManager.getInstance().replace(source, mSpanSize, flag, linkColor);
	}
	
	/**
	 * 超链接是否可点击,默认为true
	 */
	public boolean isLinkClickable() {
		return isLinkClickable;
	}

	/**
	 * 设置超链接是否可点击
	 */
	public void setLinkClickable(boolean isLinkClickable) {
		this.isLinkClickable = isLinkClickable;
	}

	public void setFontHighlight(boolean isFontHighlight) {
		this.isFontHighlight = isFontHighlight;
	}
	
	/**
	 * 获取Emoji表情隐藏超链接
	 * @param source
	 * @return
	 */
	public Spannable getEmojiSpannable(CharSequence source) {
		// Passes flag 0, so none of the link options apply whatever the current settings. The
		// source is turned into a String first, which drops any spans it carried.
		return RichTextManager.getInstance().replace(source.toString(), mSpanSize, 0, linkColor);
	}
	
	
	public int getSpanSize() {
		return mSpanSize;
	}

	public void setSpanSize(int mSpanSize) {
		this.mSpanSize = mSpanSize;
	}

	
	public int getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(int linkColor) {
		this.linkColor = linkColor;
	}



	public boolean isLinkUnderLine() {
		return isLinkUnderLine;
	}

	public void setLinkUnderLine(boolean isLinkUnderLine) {
		this.isLinkUnderLine = isLinkUnderLine;
	}

	

}
