/*
 * Callback that receives a MediaBean after it has changed.
 */
package com.misavel.listener;

import com.jalnotor.sdk.media.MediaBean;

/**
 * 媒体Bean 发生改变的监听
 */

public interface OnMediaBeanChangedListener {
    void OnMediaBeanChanged(MediaBean mediaBean);
}
