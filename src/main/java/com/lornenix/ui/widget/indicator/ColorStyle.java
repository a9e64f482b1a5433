/*
 * Two-value enum, Style1 and Style2, carrying no fields or behavior.
 */
package com.lornenix.ui.widget.indicator;

public enum ColorStyle {
	Style1, Style2
}
