/*
 * Receives the user's subscription list and, for detail views, either media entries or playback
 * recording entries, each through its own callback.
 */
package com.misavel.views.iview;

import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.playback.RecordBean;

import java.util.List;

public interface MeSubscribeView {
    void getMeSubscribeDataResult(List<SubscribeBeanInfo.SubscribeBean> list);
    void getDetailMediaBeanResult(List<MediaBean> mediaBeans);
    void getDetailRecordBeanResult(List<RecordBean> recordBeans);

}
