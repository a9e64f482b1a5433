/*
 * Adds a pressed flag to a clickable span so that subclasses can draw a pressed look in
 * updateDrawState.
 */
package com.lornenix.ui.widget.richtext;

import android.text.style.ClickableSpan;

public abstract class BaseClickableSpan extends ClickableSpan{
	protected boolean isPressed;

	public boolean isPressed() {
		return isPressed;
	}

	public void setPressed(boolean isPressed) {
		this.isPressed = isPressed;
	}
}
