/* Stands in for the missing application-monitoring agent (Welvilio): holds the application context. */
package com.welvilio.agent.android.util;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    /** Set by Welvilio.start. */
    public static void setContext(Context appContext) {
        context = appContext;
    }
}
