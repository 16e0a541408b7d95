/*
 * Scales each page up by its distance from centre and fades it in step, hiding it completely once
 * it is more than one page away.
 */
package com.misavel.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages enlarge and fade as they move away from the centre.
 */
public class ZoomOutTranformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = 1f + Math.abs(position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // At position 0.5 the scale is 1.5 and alpha 0.5; at exactly ±1 alpha already reaches 0.
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f - Math.abs(position));
    }
}
