/*
 * Receives the live channel column list and the media list of a channel's detail.
 */
package com.misavel.views.iview;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;

import java.util.ArrayList;
import java.util.List;

public interface LiveChannelView {
    void getLiveChannelResult(List<ColumnBean> columnBeans);
    void getLiveChannelDetailResult(ArrayList<MediaBean> mediaBeans);
}
