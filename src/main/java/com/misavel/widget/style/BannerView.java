package com.misavel.widget.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.adapter.style.BannerAdapter;
import com.misavel.base.BaseStyleView;
import com.misavel.widget.banner.view.Banner;

/**
 * Banner row of the home columns other than the live column (1) and the VIP column (50): a looping
 * image banner fed and routed by BannerAdapter.
 */
public class BannerView extends BaseStyleView {

    private Banner mBanner;
    private BannerAdapter mBannerAdapter;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mBanner = new Banner(context);
        mView = mBanner;
        addView(mBanner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBannerAdapter = new BannerAdapter(context, mBanner);
    }

    public void notifyDataSetChanged(ModeBean modeBean) {
        if (modeBean != null && modeBean.getItems() != null) {
            mBannerAdapter.notifyDataSetChanged(modeBean, modeBean.getItems());
        }
    }
}
