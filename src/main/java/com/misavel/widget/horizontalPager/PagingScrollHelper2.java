package com.misavel.widget.horizontalPager;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontally scrolling list move a whole page (the list's width) at a time: a fling
 * turns one page in its direction, and a drag that stops between pages settles on the nearest.
 */
public class PagingScrollHelper2 {

    private RecyclerView mRecyclerView;
    private int mStartOffset;

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int width = mRecyclerView.getWidth();
                if (width <= 0) {
                    return false;
                }
                int page = mStartOffset / width + (velocityX > 0 ? 1 : velocityX < 0 ? -1 : 0);
                scrollToPage(page);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int width = recyclerView.getWidth();
                int offset = recyclerView.computeHorizontalScrollOffset();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mStartOffset = offset;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && width > 0) {
                    scrollToPage(Math.round((float) offset / width));
                }
            }
        });
    }

    private void scrollToPage(int page) {
        int width = mRecyclerView.getWidth();
        int max = mRecyclerView.computeHorizontalScrollRange() - width;
        int target = Math.max(0, Math.min(page * width, Math.max(0, max)));
        int dx = target - mRecyclerView.computeHorizontalScrollOffset();
        // The offset of a grid is estimated, so a pixel off counts as being on the page.
        if (Math.abs(dx) > 1) {
            mRecyclerView.smoothScrollBy(dx, 0);
        }
    }
}
