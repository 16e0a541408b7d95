// Stand-in for VasSonic's SonicRuntime (com.tencent.sonic.sdk): what the host app gives the engine; the app
// subclasses it (SonicRuntimeImpl).
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
