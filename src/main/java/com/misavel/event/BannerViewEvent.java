/*
 * An event extending BaseEvent that carries one screen-lock flag, given at construction and
 * changeable afterwards.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class BannerViewEvent extends BaseEvent {

    private boolean isScreenLock;

    public BannerViewEvent(boolean isScreenLock) {
        this.isScreenLock = isScreenLock;
    }

    public boolean isScreenLock() {
        return isScreenLock;
    }

    public void setScreenLock(boolean screenLock) {
        this.isScreenLock = screenLock;
    }
}
