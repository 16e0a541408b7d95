/*
 * Tells ItemTouchHelper which gestures are allowed and forwards their results, as adapter
 * positions, to one listener. Both gestures stay off until the setters enable them. Directions
 * come from the list's layout manager each time movement flags are asked for. Nothing here changes
 * the data; the listener owns that.
 */
package com.misavel.widget.itemtouch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag (long press) and swipe for a list, each switchable; moves and swipes go to the listener.
 * A grid drags in all four directions, a list along its own axis.
 */
public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {

    /**
     * May be null, in which case moves are refused and swipes are ignored.
     */
    private OnItemTouchCallbackListener mListener;
    /**
     * Both off by default; ItemTouchHelper reads them through the overrides below.
     */
    private boolean mDragEnable = false;
    private boolean mSwipeEnable = false;

    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener listener) {
        mListener = listener;
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mDragEnable;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mSwipeEnable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int dragFlags;
        int swipeFlags;
        // Checked first because GridLayoutManager extends LinearLayoutManager; a grid drags freely
        // and never swipes.
        if (lm instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // A horizontal list drags along its row and swipes up or down off it.
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else {
            // Vertical lists and any other layout manager drag up and down and swipe sideways.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's answer is returned as whether the move was accepted.
        return mListener != null && mListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener != null) {
            // Only the position goes out; removing the item from the data and the adapter is left
            // to the listener.
            mListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    public interface OnItemTouchCallbackListener {
        /** An item was swiped away. */
        void onSwiped(int adapterPosition);

        /** Whether the dragged item may move from srcPosition to targetPosition. */
        boolean onMove(int srcPosition, int targetPosition);
    }
}
