/*
 * Loads the VIP column items from RcmbColumnManager inside an Rx chain whose schedulers come from
 * RxHelper, and turns them into three parallel arrays for the caller. Index i of titles, values
 * and isRcmb all describe the same item. The callback runs only when the manager returns a
 * non-null list.
 */
package com.misavel.presenter;

import com.jalnotor.sdk.rcmb.RcmbColumnItemBean;
import com.jalnotor.sdk.rcmb.RcmbColumnManager;
import com.misavel.contract.BaseContract;
import com.misavel.contract.VipColumnContract;
import com.misavel.rxjava.RxHelper;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FragmentVipPresenter implements VipColumnContract {

    @Override
    public void initData(BaseContract.CallBack3<String[], int[], int[]> callBack) {
        // just(0) only starts the chain; the mapping step does the actual fetch.
        Observable.just(0)
                .map(new Func1<Integer, List<RcmbColumnItemBean>>() {
                    @Override
                    public List<RcmbColumnItemBean> call(Integer integer) {
                        return RcmbColumnManager.getVipColumnItemBeans();
                    }
                }).compose(RxHelper.applySchedulerComposition())
                .subscribe(new Action1<List<RcmbColumnItemBean>>() {
                    @Override
                    public void call(List<RcmbColumnItemBean> columnItemBeans) {
                        // A null list means the callback is never invoked; an empty list yields
                        // three empty arrays.
                        if (columnItemBeans != null) {
                            String[] titles = new String[columnItemBeans.size()];
                            int[] values = new int[columnItemBeans.size()];
                            int[] isRcmb = new int[columnItemBeans.size()];
                            for (int i = 0; i < columnItemBeans.size(); i++) {
                                titles[i] = columnItemBeans.get(i).getTitle();
                            }
                            for (int i = 0; i < columnItemBeans.size(); i++) {
                                // getValue must hold a decimal integer: an item with value "12"
                                // gives 12, while a non-numeric value makes parseInt throw.
                                values[i] = Integer.parseInt(columnItemBeans.get(i).getValue());
                            }
                            for (int i = 0; i < columnItemBeans.size(); i++) {
                                isRcmb[i] = columnItemBeans.get(i).getIsRcmb();
                            }
                            // Example: items A with value "3" and isRcmb 1, and B with "7" and 0,
                            // give titles [A, B], values [3, 7] and isRcmb [1, 0].
                            callBack.function3(titles, values, isRcmb);
                        }
                    }
                });
    }
}
