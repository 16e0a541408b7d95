/*
 * Event naming the episode number to switch to, plus a flag that defaults to starting playback.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * @描述 切换当前正在播放集数
 */
public class SwitchSerialEvent extends BaseEvent {

    public SwitchSerialEvent(int seriesNumber) {
        this.serial = seriesNumber;
    }

    public int serial;
    public boolean need2Play = true; //收到事件后是否要开始播放
}
