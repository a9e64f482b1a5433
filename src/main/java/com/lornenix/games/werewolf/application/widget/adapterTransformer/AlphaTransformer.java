/*
 * Sets each ViewPager page's alpha from its position. A page is fully opaque at the centre and
 * fades linearly to 0.3 at one page away or further.
 */
package com.lornenix.games.werewolf.application.widget.adapterTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages of a pager as they move away from the centre.
 */
public class AlphaTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.3f;
    private final ViewPager mViewPager;

    public AlphaTransformer(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages narrower than the pager (with padding) are offset by the padding.
        int width = mViewPager.getMeasuredWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
        if (width > 0) {
            // Padding moves where position 0 falls; e.g. 100 px left padding over a 500 px content
            // width subtracts 0.2. A zero or negative width skips the shift so nothing is divided
            // by zero.
            position -= (float) mViewPager.getPaddingLeft() / width;
        }
        float distance = Math.min(1f, Math.abs(position));
        // At a distance of 0.5 the alpha is 1 - 0.5 * 0.7 = 0.65.
        page.setAlpha(1f - distance * (1f - MIN_ALPHA));
    }
}
