/*
 * Reserves the divider's intrinsic width to the right of each item but the last, then paints the
 * drawable in that gap from the item's top to its bottom. Both steps ask hasDivider, so the space
 * and the drawing match.
 */
package com.misavel.widget.horizontalPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.misavel.R;

/**
 * Divider after every item but the last of a horizontal one-row grid; the item adapters size
 * their cells with the same divider's width.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Loaded once; the same drawable object draws every divider.
        mDivider = context.getResources().getDrawable(R.drawable.shape_divider);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position and the last item get no divider.
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right side gets space: with a 1 px divider and 4 items, items 0 to 2 gain 1 px
        // and item 3 none.
        outRect.set(0, 0, hasDivider(view, parent) ? mDivider.getIntrinsicWidth() : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Starts at the item's right edge, where the right offset begins; margins are not
                // added.
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDivider.getIntrinsicWidth(), child.getBottom());
                mDivider.draw(c);
            }
        }
    }
}
