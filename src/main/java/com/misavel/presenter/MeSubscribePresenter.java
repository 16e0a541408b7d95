/*
 * Declares fetching the user's subscriptions and resolving a subscription list into media details
 * or record details.
 */
package com.misavel.presenter;

import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;

import java.util.List;

public interface MeSubscribePresenter
{
	void getMeSubscribeData();
	void getDetailMediaBeanData(List<SubscribeBeanInfo.SubscribeBean> subList);
	void getDetailRecordBeanData(List<SubscribeBeanInfo.SubscribeBean> subList);
}
