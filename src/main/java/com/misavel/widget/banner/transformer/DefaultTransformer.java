/*
 * Resets alpha, translation and scale to their neutral values for every page at every position, so
 * pages slide without any effect; rotation and pivots are left as they are.
 */
package com.misavel.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Plain slide: pages keep their natural look.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
