package com.misavel.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cover flow for a pager whose neighbouring pages show beside the current one: pages off centre
 * shrink to 85 %. The pager's padding shifts every position, so the shift is taken out first.
 */
public class CoverModeTransformer implements ViewPager.PageTransformer {

    private final ViewPager mViewPager;

    public CoverModeTransformer(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        int clientWidth = mViewPager.getMeasuredWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
        if (clientWidth > 0) {
            position -= (float) mViewPager.getPaddingLeft() / clientWidth;
        }
        float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
        page.setPivotY(page.getHeight() * 0.5f);
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
