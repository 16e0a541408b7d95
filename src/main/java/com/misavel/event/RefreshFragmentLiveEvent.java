/*
 * Event that carries one MediaBean, passed in through its constructor, for subscribers to read.
 */
package com.misavel.event;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.base.BaseEvent;

/**
 * @描述 EPG节目状态更新
 */
public class RefreshFragmentLiveEvent extends BaseEvent {

    public MediaBean mediaBean;

    public RefreshFragmentLiveEvent(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }
}
