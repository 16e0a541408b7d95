/*
 * Places every item by arithmetic from its index and one horizontal scroll offset, never from
 * other children. onLayoutChildren and scrollHorizontallyBy both clamp the offset and then call
 * fill, which scraps all views, attaches only the cells overlapping the visible width and recycles
 * the leftovers. The three compute methods report that offset and a range of whole pages, so
 * scroll helpers see one page per list width.
 */
package com.misavel.widget.horizontalPager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Lays items out in pages of rows x columns cells, filled row by row, with the pages side by side
 * and one page as wide as the list. Every item is sized to its cell.
 */
public class HorizontalPageLayoutManager2 extends RecyclerView.LayoutManager {

    private final int mRows;
    private final int mColumns;
    /**
     * Pixels scrolled from the left of the first page, kept between 0 and getMaxOffset.
     */
    private int mOffsetX = 0;
    /**
     * Reused buffer for decoration insets, so measuring does not allocate per child.
     */
    private final Rect mInsets = new Rect();

    public HorizontalPageLayoutManager2(int rows, int columns) {
        // Values below 1 become 1, keeping the divisions by rows and columns defined.
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    public int getRows() {
        return mRows;
    }

    public int getColumns() {
        return mColumns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getPageCount() {
        int perPage = mRows * mColumns;
        // Ceiling division: 10 items at 2 x 3 per page gives (10 + 5) / 6 = 2 pages; no items
        // gives 0.
        return (getItemCount() + perPage - 1) / perPage;
    }

    private int getMaxOffset() {
        // The last page starts at (pages - 1) * width; with zero pages this clamps to 0 instead of
        // going negative.
        return Math.max(0, (getPageCount() - 1) * getWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        // Re-clamped because items or the width may have changed since the last scroll.
        mOffsetX = Math.min(mOffsetX, getMaxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(mOffsetX + dx, getMaxOffset()));
        // At either end consumed is smaller than dx, telling the list the scroll hit a boundary.
        int consumed = newOffset - mOffsetX;
        mOffsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Integer division picks the page holding the position: with 6 per page, position 13 is
        // page 2, offset 2 * width.
        mOffsetX = Math.min(position / (mRows * mColumns) * getWidth(), getMaxOffset());
        requestLayout();
    }

    /** Attaches the items whose cells show at the current offset. */
    private void fill(RecyclerView.Recycler recycler) {
        // Each call starts from nothing; views for positions still shown come back from the scrap
        // through getViewForPosition.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth();
        int perPage = mRows * mColumns;
        // Padding sits inside each page while the page stride stays the full width; 1080 px with
        // no padding and 3 columns gives 360 px cells.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / perPage;
            // With 3 columns and 6 per page, item 10 sits on page 1, row 1, column 1.
            int row = i % perPage / mColumns;
            int column = i % mColumns;
            int left = page * width + getPaddingLeft() + column * cellWidth - mOffsetX;
            // Cells wholly left of 0 or starting at or beyond the width are skipped, though the
            // loop still visits every item.
            if (left + cellWidth <= 0 || left >= width) {
                continue;
            }
            int top = getPaddingTop() + row * cellHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            calculateItemDecorationsForChild(view, mInsets);
            // Measured to the cell minus decoration insets, clamped at 0 so large insets cannot
            // give a negative size.
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - mInsets.left - mInsets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight - mInsets.top - mInsets.bottom), View.MeasureSpec.EXACTLY));
            // The rectangle includes the insets, so the view itself lands inside them.
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
        // Views not reused above go back to the pool.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            // Recycling removes the holder from the scrap list, hence the loop over a copy.
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Whole pages, so a partly filled last page still scrolls a full width.
        return getPageCount() * getWidth();
    }
}
