/*
 * Receives the advertisement list loaded for the splash screen.
 */
package com.misavel.views.iview;

import com.jalnotor.sdk.ad.AdBean;

import java.util.List;

public interface SplashView {
    void getResult(List<AdBean> beans);
}
