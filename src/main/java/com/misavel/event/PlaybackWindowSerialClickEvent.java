package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * Posted when an episode is picked in the catch-up player's window; carries the episode number.
 */
public class PlaybackWindowSerialClickEvent extends BaseEvent {

    private int serial;

    public PlaybackWindowSerialClickEvent(int serial) {
        this.serial = serial;
    }

    public int getSerial() {
        return serial;
    }
}
