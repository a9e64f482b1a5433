/*
 * Holds the shared log tag and a helper that logs, at error level, which deprecated attribute is
 * used and its replacement.
 */
package com.lornenix.ui.widget.listview.PullToRefresh.internal;

import com.lornenix.ui.tools.log.Logger;

/**
 * Various utilities for PullToRefresh library.
 */
public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
		Logger.e(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
	}
}
