/*
 * Wraps ItemTouchHelper around a DefaultItemTouchHelpCallback built from the listener, and keeps
 * that callback so drag and swipe can be switched on or off after construction.
 */
package com.misavel.widget.itemtouch;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper over a DefaultItemTouchHelpCallback; drag and swipe start switched off.
 */
public class DefaultItemTouchHelper extends ItemTouchHelper {

    /**
     * The same object handed to super, so toggling it here changes what the helper consults.
     */
    private final DefaultItemTouchHelpCallback mCallback;

    public DefaultItemTouchHelper(DefaultItemTouchHelpCallback.OnItemTouchCallbackListener listener) {
        this(new DefaultItemTouchHelpCallback(listener));
    }

    private DefaultItemTouchHelper(DefaultItemTouchHelpCallback callback) {
        super(callback);
        mCallback = callback;
    }

    public void setDragEnable(boolean dragEnable) {
        mCallback.setDragEnable(dragEnable);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mCallback.setSwipeEnable(swipeEnable);
    }
}
