/* Stands in for the missing application-monitoring agent (Welvilio): its small values in the app's preferences. */
package com.welvilio.dispatch;

import android.content.SharedPreferences;

import com.welvilio.agent.android.util.ContextHolder;

public final class Prefs {
    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("WelvilioPrefs", 0);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }
}
