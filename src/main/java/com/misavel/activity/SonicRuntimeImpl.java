package com.misavel.activity;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * What the app hands the Sonic engine: the application context.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Application application) {
        super(application);
    }
}
