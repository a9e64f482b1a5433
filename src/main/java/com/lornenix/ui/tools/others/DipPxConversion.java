/*
 * Multiplies by the display density, or by scaledDensity for sp (which also follows the user's
 * font size), then adds 0.5 before truncating so the result rounds; 3 dip at density 1.5 gives 4.5
 * + 0.5 = 5.
 */
package com.lornenix.ui.tools.others;

import android.content.Context;

/**
 * Converts dip and sp values to pixels of the context's display.
 */
public class DipPxConversion {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
