/*
 * Wraps a single RecordBean passed at construction in a public, mutable field.
 */
package com.misavel.base.eventbus;

import com.jalnotor.sdk.playback.RecordBean;

public class PlaybackRefreshPlayerEvent {
    public RecordBean recordBean;

    public PlaybackRefreshPlayerEvent(RecordBean recordBean){
        this.recordBean = recordBean;
    }
}
