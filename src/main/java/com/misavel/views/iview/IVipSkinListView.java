/*
 * Loads the VIP skin list for a context and delivers it through a one-argument callback.
 */
package com.misavel.views.iview;

import android.content.Context;

import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.contract.BaseContract;

import java.util.List;

public interface IVipSkinListView {
    void getVipSkinList(Context ctx, BaseContract.CallBack1<List<VipSkinListBean>> callback1);
}
