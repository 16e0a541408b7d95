package com.misavel.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The next page waits under the current one, which slides off to uncover it.
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position < 0 ? 0f : -page.getWidth() * position);
    }
}
