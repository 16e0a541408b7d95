/*
 * Reserves a strip under each qualifying row in getItemOffsets and paints a rectangle into that
 * same strip in onDraw. Both ask hasDivider, so the reserved space and the drawing always agree.
 */
package com.misavel.widget.decorationitem;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid line of a given thickness (dp) and colour under every row of a vertical list; the last
 * row gets one only when drawLast is set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final boolean mDrawLast;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(double heightDp, int color, boolean drawLast) {
        // Converted once with the system density and rounded: 0.5 dp at density 3 gives 1.5, so 2
        // px.
        mHeight = (int) Math.round(heightDp * Resources.getSystem().getDisplayMetrics().density);
        mDrawLast = drawLast;
        mPaint.setColor(color);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Views without an adapter position, such as ones being removed, get no divider; the last
        // item qualifies only with mDrawLast.
        return position != RecyclerView.NO_POSITION
                && (mDrawLast || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Spans the list's padded width rather than the child's own width.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Starts below the child's bottom margin, where the reserved offset begins.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(left, top, right, top + mHeight, mPaint);
            }
        }
    }
}
