/*
 * Adds a fixed top gap above every RecyclerView item except the one at layout position 0.
 */
package com.misavel.widget.style;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置recyclerView 间距
 */
class MySpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public MySpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space is in pixels, supplied by the caller. For example, with 12 px, item 0 gets a
        // top of 0 and items 1, 2 and so on get 12.
        outRect.top = mSpace;
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
        }
    }
}
