/*
 * Event for MainActivity's onLiveTabClickEvent; type stays 0 unless set.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class LiveTabClickEvent extends BaseEvent {
    public int type = 0;
}
