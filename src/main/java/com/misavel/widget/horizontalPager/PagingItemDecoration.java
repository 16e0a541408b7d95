/*
 * Works out each item's column and row within its page from the adapter position and the layout
 * manager's rows and columns, matching the row-by-row fill of HorizontalPageLayoutManager2, and
 * reserves divider space right and below. onDraw calls getItemOffsets again for each child and
 * paints into whatever space came back, so drawing and spacing agree.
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
 * Dividers between the cells of a HorizontalPageLayoutManager2 page: right of every column but
 * the last and under every row but the last.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final HorizontalPageLayoutManager2 mLayoutManager;

    public PagingItemDecoration(Context context, HorizontalPageLayoutManager2 layoutManager) {
        mDivider = context.getResources().getDrawable(R.drawable.shape_divider);
        mLayoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Views without an adapter position get no insets.
            outRect.setEmpty();
            return;
        }
        int columns = mLayoutManager.getColumns();
        // Row within the page: with 2 rows and 3 columns, position 10 gives 10 % 6 = 4, so row 1,
        // the last row, with no bottom divider.
        int row = position % (mLayoutManager.getRows() * columns) / columns;
        // The column is position % columns; position 10 is column 1, not the last, so it gets a
        // right divider.
        outRect.set(0, 0,
                position % columns < columns - 1 ? mDivider.getIntrinsicWidth() : 0,
                row < mLayoutManager.getRows() - 1 ? mDivider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // One Rect reused for every child.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (offsets.right > 0) {
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom());
                mDivider.draw(c);
            }
            if (offsets.bottom > 0) {
                // The bottom divider runs past the right edge by the right offset, filling the
                // corner where the two dividers meet.
                mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + offsets.right, child.getBottom() + offsets.bottom);
                mDivider.draw(c);
            }
        }
    }
}
