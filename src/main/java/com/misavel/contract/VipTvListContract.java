/*
 * Declares filling a VodChannelAdapter for a category, and requesting a media list for a column
 * that reports back through a one-argument callback.
 */
package com.misavel.contract;

import com.misavel.adapter.vod.VodChannelAdapter;

public interface VipTvListContract {

    void getCategoryTypeData(int category, VodChannelAdapter vodChannelAdapter);

    void requestMediaList(int columnId, boolean replace, BaseContract.CallBack1 cb);

}
