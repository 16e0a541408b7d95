/* Stand-in for Tencent MTA's statistics manager (analytics service, not served): hands out the session of the first commit's event class e. */
package com.tencent.wxop.stat;

import android.content.Context;

import com.tencent.wxop.stat.common.a;

public class au {
    private static au instance;
    private final a session = new a();

    public static synchronized au a(Context context) {
        if (instance == null) {
            instance = new au();
        }
        return instance;
    }

    public a b(Context context) {
        return session;
    }
}
