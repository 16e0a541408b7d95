/*
 * Fetches the full VIP skin list through VipSkinListModelImpl and passes it on to the caller's
 * callback.
 */
package com.misavel.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.contract.BaseContract;
import com.misavel.model.VipSkinListModelImpl;
import com.misavel.views.iview.IVipSkinListView;

import java.util.List;

public class VipSkinListPresenter implements IVipSkinListView {

    private final String TAG = "VipSkinListPresenter";
    private VipSkinListModelImpl mModel;

    public VipSkinListPresenter() {
        mModel = new VipSkinListModelImpl();
    }

    @Override
    public void getVipSkinList(Context context,
                               BaseContract.CallBack1<List<VipSkinListBean>> callBackView) {
        // The Context goes to the model unchanged; the presenter holds no state besides the model.
        mModel.getAllVipSkinList(context, new BaseContract.CallBack1<List<VipSkinListBean>>() {
            @Override
            public void function1(@NonNull List<VipSkinListBean> list) {
                // A null callBackView is allowed; the list is then fetched and dropped.
                if (callBackView != null) {
                    callBackView.function1(list);
                }
            }
        });
    }
}
