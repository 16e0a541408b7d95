/*
 * Contract for fetching all VIP skin entries, handed back as a list through a one-argument
 * callback.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.contract.BaseContract;

import java.util.List;

public interface IVipSkinListModel {

    void getAllVipSkinList(Context context, BaseContract.CallBack1<List<VipSkinListBean>> listBeanCallBack1);
}
