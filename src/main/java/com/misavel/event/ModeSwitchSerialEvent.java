/*
 * Carries a media id to ModeAnthologyAdapter; playModel stays 0 unless assigned afterwards.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class ModeSwitchSerialEvent extends BaseEvent {
    public String mediaId;
    public int playModel;

    public ModeSwitchSerialEvent(String mediaId) {
        this.mediaId = mediaId;
    }
}
