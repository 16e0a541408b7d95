/*
 * Wraps a single MediaBean passed at construction in a public field.
 */
package com.misavel.base.eventbus;

import com.jalnotor.sdk.media.MediaBean;

public class RrefreshPlayerEvent {
    public MediaBean mediaBean;
    public RrefreshPlayerEvent(MediaBean mediaBean){
        this.mediaBean = mediaBean;
    }
}
