/*
 * Declares loading the user's subscription list and resolving its entries into media details or
 * playback records, with results returned through MeSubscribeModelImpl.OnMeSubscribeCallback.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;

import java.util.List;

public interface MeSubscribeModel {
	void getMeSubscribeData(Context context, MeSubscribeModelImpl.OnMeSubscribeCallback callback);
	void getDetailMediaBeanData(Context context, MeSubscribeModelImpl.OnMeSubscribeCallback callback, List<SubscribeBeanInfo.SubscribeBean> datas);
	void getDetailRecordBeanData(Context context, MeSubscribeModelImpl.OnMeSubscribeCallback callback, List<SubscribeBeanInfo.SubscribeBean> datas);
}
