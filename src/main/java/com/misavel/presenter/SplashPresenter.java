/*
 * Declares the one request that loads splash data.
 */
package com.misavel.presenter;

public interface SplashPresenter {

    void getSplashData();
}
