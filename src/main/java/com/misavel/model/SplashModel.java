/*
 * Contract for loading splash data, with ads delivered through SplashModelImpl's callback.
 */
package com.misavel.model;

import android.content.Context;

public interface SplashModel {
    void getSplashData(Context mContext, SplashModelImpl.OnSplashCallback callback);
}
