package com.misavel.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The leaving page shrinks into the background while the next page slides in.
 */
public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = position > 0 ? 1f : Math.abs(1f + position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(position > 0 ? 0f : -page.getWidth() * position);
    }
}
