/*
 * Prepares data at splash time. getSplashData starts two independent async jobs: one decides from
 * the VIP skin list whether a theme is forced on and downloads it if needed, the other fetches ads
 * and passes the matching ones to the stored callback. The theme decision is saved through
 * SharedPreferencesUtil and HomeRBDrawableManager before the drawable manager is reset. destroy
 * only stops ad loading that has not started yet, and getHomePageRcmbData runs only when called on
 * its own.
 */
package com.misavel.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.ad.AdDataUtil;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.application.LocalApplication;
import com.misavel.contract.BaseContract;
import com.misavel.manager.DownloadSkinManager;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.presenter.VipSkinListPresenter;
import com.misavel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SplashModelImpl implements SplashModel {
    private int errorCount = 0;
    private int ERROR_COUNT = -1;
    /**
     * Kept from getSplashData so the ad chain can report later; each call replaces it.
     */
    private OnSplashCallback callback;
    /**
     * Checked only once, when ad loading starts; results of a chain already running are still
     * delivered.
     */
    private boolean isDestroy = false;

    @Override
    public void getSplashData(Context mContext, OnSplashCallback callback) {
        // A null callback skips both the skin and the ad loading.
        if (callback == null) return;
        this.callback = callback;
        getSkinListData(mContext);
        getLocationImageAds();//获取广告数据
        errorCount = 0;
    }

    public void destroy() {
        isDestroy = true;
    }


    /**
     * 获取皮肤列表的数据
     * 并判断vip用户，
     * 是否自动使用最新皮肤
     *
     * @param mContext
     */
    private void getSkinListData(final Context mContext) {
        VipSkinListPresenter vipSkinListPresenter = new VipSkinListPresenter();
        vipSkinListPresenter.getVipSkinList(mContext, new BaseContract.CallBack1<List<VipSkinListBean>>() {
            @Override
            public void function1(@NonNull List<VipSkinListBean> vipSkinListBeans) {
                // An empty list changes nothing, not even the drawable reset.
                if (vipSkinListBeans.size() > 0) {
                    VipSkinListBean vipSkinListBean = null;
                    int themeId = -1;
                    boolean isUsing = false;
                    // The first skin with use status 1 is the one forced on; later ones are
                    // ignored.
                    for (VipSkinListBean bean : vipSkinListBeans) {
                        if (bean.getUseStatus() == 1) {
                            vipSkinListBean = bean;
                            themeId = bean.getThemeId();
                            isUsing = true;
                            break;
                        }
                    }
                    if (isUsing) {
                        // When the forced theme differs from the one saved before, a stored manual
                        // pick by the user is cleared so the new forced theme can win; the same
                        // theme keeps the user's pick.
                        if (themeId != SharedPreferencesUtil.getInt(mContext, "key_force_use_theme_id", -1)) {
                            SharedPreferencesUtil.putBoolean(mContext, "key_user_selected_theme", false);
                        }
                    }
                    // Forcing applies only while no manual pick is stored. Flag and theme id are
                    // set both in memory and in storage, and the skin is downloaded only when its
                    // theme id is not stored locally yet.
                    if (isUsing && !SharedPreferencesUtil.getBlooean(mContext, "key_user_selected_theme", false)) {
                        HomeRBDrawableManager.setIsForceUsing(true);
                        HomeRBDrawableManager.saveIsForceUsing(mContext, true);
                        HomeRBDrawableManager.setmThemeId(themeId);
                        HomeRBDrawableManager.saveForceUseThemeId(mContext, themeId);
                        if (!DownloadSkinManager.isContainsThemeId(mContext, themeId))
                            downloadForceToUseSkin(mContext, vipSkinListBean);
                    } else {
                        // No skin in use, or the user picked one: forced mode is turned off in
                        // memory and in storage.
                        HomeRBDrawableManager.setIsForceUsing(false);
                        HomeRBDrawableManager.saveIsForceUsing(mContext, false);
                    }
                    // Runs in both branches, so the drawables reflect the decision even before a
                    // download finishes.
                    HomeRBDrawableManager.resetDrawableManager(mContext, null);

                }
            }
        });
    }

    /**
     * Downloads the skin's icons and commits the theme only at the last progress step.
     */
    private void downloadForceToUseSkin(Context mContext, VipSkinListBean vipSkinListBean) {
        DownloadSkinManager.downloadIconDrawable(mContext, vipSkinListBean, new DownloadSkinManager.IDownloadThemeListener() {
            @Override
            public void onProgressUpdate(int curPos, int total) {

                // curPos is zero-based, so with total 5 the commit runs at curPos 4. It records
                // the theme id, flags the skin for change, stores the id under key_vip_theme_ids
                // and resets the drawables again.
                if (curPos == total - 1) {
                    HomeRBDrawableManager.setmThemeId(vipSkinListBean.getThemeId());
                    HomeRBDrawableManager.saveForceUseThemeId(mContext, vipSkinListBean.getThemeId());
                    HomeRBDrawableManager.setIsSkinNeedChange(true);
                    SharedPreferencesUtil.putIntArray(mContext, "key_vip_theme_ids", null, vipSkinListBean.getThemeId());
                    HomeRBDrawableManager.resetDrawableManager(mContext, null);
                }
            }
        });
    }

    /**
     * Waits 500 ms, then reloads LocalApplication.fFlags from storage, keeping the current value
     * as the default, and requests recommendation data with RcmbManager.get(0); errors are logged
     * with the "NET" tag.
     */
    public void getHomePageRcmbData(Context context) {
       Observable.just(0)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(arg -> {
                    LocalApplication.fFlags = SharedPreferencesUtil.getString(context
                            , "key_fflag", LocalApplication.fFlags);
                    return RcmbManager.get(arg);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        data -> {
                        },
                        throwable -> Timber.tag("NET").i("throwable ")
                );
    }

    /**
     * 加载广告，只保留 type 为 6 且 meta 为 2 的广告
     */

    private void getLocationImageAds() {
        // Returns before any request when destroy was already called.
        if (isDestroy) return;
       Observable.just(0)
                .subscribeOn(Schedulers.io())//操作1在io线程执行
                .map(arg -> AdDataUtil.getMap())
                .observeOn(AndroidSchedulers.mainThread())//主线程中处理回传的数据
                .subscribe(new Action1<HashMap<Integer, ArrayList<AdBean>>>() {
                    @Override
                    public void call(HashMap<Integer, ArrayList<AdBean>> locationListHashMap) {
                        // All positions' lists are merged into one in HashMap key order. A null
                        // map reports null, and no match reports an empty list rather than null.
                        if (locationListHashMap != null) {
                            List<AdBean> listAdBean = new ArrayList<>();
                            for (Integer key : locationListHashMap.keySet()) {
                                for (AdBean adBean : locationListHashMap.get(key)) {
                                    if (adBean.getType() == 6 && adBean.getMeta() == 2)
                                        listAdBean.add(adBean);
                                }
                            }
                            callback.getResult(listAdBean);
                        } else {
                            callback.getResult(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed fetch also reports null, so the callback is called once
                        // whichever way the chain ends.
                        callback.getResult(null);
                        Timber.i("throwable ");
                    }
                });
    }

    /**
     * 接口回调
     */
    public interface OnSplashCallback {
        void getResult(List<AdBean> data);
    }

}
