/* Stand-in for Tencent MTA's device and string helpers (analytics service, not served). */
package com.tencent.wxop.stat.common;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class k {
    private static final AtomicInteger index = new AtomicInteger();

    /** True for a non-blank string. */
    public static boolean c(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** The app's version name. */
    public static String j(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Running event index. */
    public static Integer s(Context context) {
        return index.incrementAndGet();
    }

    /** Whether this is the app's first start (1) or not (0): not tracked. */
    public static int w(Context context) {
        return 0;
    }

    /** Device time-zone offset from the server in seconds: no server, none. */
    public static long a(Context context, boolean refresh) {
        return 0L;
    }
}
