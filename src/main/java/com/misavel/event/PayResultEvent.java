package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * Posted when a purchase or VIP activation ends; true means it succeeded.
 */
public class PayResultEvent extends BaseEvent {

    private boolean isSucess;

    public PayResultEvent(boolean isSucess) {
        this.isSucess = isSucess;
    }

    public boolean isSucess() {
        return isSucess;
    }
}
