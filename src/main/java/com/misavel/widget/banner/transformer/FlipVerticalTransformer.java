package com.misavel.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages flip around the horizontal axis; only the half facing the viewer shows.
 */
public class FlipVerticalTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setRotationX(180f * position);
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
