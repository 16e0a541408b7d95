/*
 * Fetches the full VIP skin list from the server and passes it to the caller's callback. The
 * request carries the EPG address and token from SoapClientJustLogin and a fixed argument of 1. It
 * runs through RxHelper's scheduler composition, and a non-empty result is handed to
 * BaseContract.CallBack1.function1.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.service.VipSkinService;
import com.misavel.contract.BaseContract;
import com.misavel.rxjava.RxHelper;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class VipSkinListModelImpl implements IVipSkinListModel {
    private final String TAG = "VipSkinListModeImpl";

    @Override
    public void getAllVipSkinList(Context context, final BaseContract.CallBack1<List<VipSkinListBean>> callBack) {
        // A fresh VipSkinService proxy is created from the RetrofitManager singleton on every
        // call.
        RetrofitManager.getInstatnce().create(VipSkinService.class)
                .getAllVipSkinList(SoapClientJustLogin.getEpgs(), 1, SoapClientJustLogin.getEpgsToken()).
                compose(RxHelper.<List<VipSkinListBean>>applySchedulerComposition()).
                subscribe(new Action1<List<VipSkinListBean>>() {
                    @Override
                    public void call(List<VipSkinListBean> dataList) {
                        // A null or empty list never reaches the callback, so the caller gets no
                        // call at all for an empty result.
                        if (dataList != null && dataList.size() > 0) {
                            callBack.function1(dataList);
                            Timber.i(dataList.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

}
