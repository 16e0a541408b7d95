/*
 * Carries one int serial supplied when the event is created.
 */
package com.misavel.base.eventbus;

public class RefreshAnthologyEvent {
    public int serial;

    public RefreshAnthologyEvent(int serial){
        this.serial = serial;
    }
}
