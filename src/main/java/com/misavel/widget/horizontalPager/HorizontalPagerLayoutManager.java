package com.misavel.widget.horizontalPager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid laid out along the scroll direction; PagingScrollHelper2 turns its scrolling into paging.
 */
public class HorizontalPagerLayoutManager extends GridLayoutManager {

    public HorizontalPagerLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
