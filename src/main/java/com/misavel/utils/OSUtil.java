/*
 * Reads two facts about the running system: a UI version name from a system property, matched
 * against a fixed set of names, and whether the SDK level is Android N or above.
 */
package com.misavel.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class OSUtil {

    public enum MIUI_VERSION {
        V6, V7, V8
    }

    /** The MIUI version the device runs, or null when it is not MIUI 6, 7 or 8. */
    public static MIUI_VERSION getMiuiVersion() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        for (MIUI_VERSION version : MIUI_VERSION.values()) {
            // The property must equal an enum name exactly, e.g. "V8"; a null or any other value
            // matches none and gives null.
            if (version.name().equals(name)) {
                return version;
            }
        }
        return null;
    }

    public static boolean isAndroidVersionLargerThanN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public platform API, so it is reached by reflection; any
            // failure returns null.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
