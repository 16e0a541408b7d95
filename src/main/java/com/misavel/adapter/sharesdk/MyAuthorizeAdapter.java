/*
 * Customises the ShareSDK authorisation page by hiding the ShareSDK logo once the base onCreate
 * has run.
 */
package com.misavel.adapter.sharesdk;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * <p>
 * 隐藏分享页面logo
 * <p>
 * </p>
 */

public class MyAuthorizeAdapter extends AuthorizeAdapter {

    @Override
    public void onCreate() {
        super.onCreate();
        // 隐藏logo
        hideShareSDKLogo();
    }
}
