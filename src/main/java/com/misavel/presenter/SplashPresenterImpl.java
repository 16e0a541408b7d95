/*
 * Loads splash AdBean data through SplashModelImpl and passes the list to the SplashView via
 * getResult. It can also ask the model to fetch home page data with a given Context.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.ad.AdBean;
import com.misavel.model.SplashModelImpl;
import com.misavel.views.iview.SplashView;

import java.util.List;

public class SplashPresenterImpl implements SplashPresenter, SplashModelImpl.OnSplashCallback {

    private Context mContext;

    private SplashView mSplashView;

    private SplashModelImpl mSplashModel;

    public SplashPresenterImpl(Context context, SplashView splashView) {
        this.mContext = context;
        this.mSplashView = splashView;
        mSplashModel = new SplashModelImpl();
    }

    @Override
    public void getSplashData() {
        if(mSplashModel != null){
            mSplashModel.getSplashData(mContext, this);
        }
    }

    @Override
    public void getResult(List<AdBean> baseBeen) {
        if (mSplashView != null) {
            mSplashView.getResult(baseBeen);
        }
    }

    public void loadHomePageRcmbData(Context context) {
        mSplashModel.getHomePageRcmbData(context);
    }

    /**
     * Releases the model and clears the field. After that, getSplashData does nothing.
     */
    public void destroy() {

        if (mSplashModel != null) {
            mSplashModel.destroy();
            mSplashModel = null;
        }

    }
}
