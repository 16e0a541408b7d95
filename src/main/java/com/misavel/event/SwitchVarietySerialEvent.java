/*
 * Event with an episode number set by the constructor and a mediaId left null until assigned.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * @描述 综艺界面
 */
public class SwitchVarietySerialEvent extends BaseEvent {

    public SwitchVarietySerialEvent(int seriesNumber) {
        this.serial = seriesNumber;
    }

    public String mediaId;
    public int serial;
}
