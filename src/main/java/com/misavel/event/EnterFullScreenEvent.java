/*
 * An event extending BaseEvent with one flag, false until set, telling whether full screen is
 * being entered.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class EnterFullScreenEvent extends BaseEvent {

    private boolean isEnteringFullScreen;

    public boolean isEnteringFullScreen() {
        return isEnteringFullScreen;
    }

    public void setEnteringFullScreen(boolean entering) {
        this.isEnteringFullScreen = entering;
    }
}
