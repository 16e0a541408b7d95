/*
 * Groups small platform helpers: network state from ConnectivityManager, a formatted timestamp, a
 * shared-preference read and a reflective system-property read.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RegisterUtils {
    /**
     * One formatter shared by all callers, using the default locale captured when the class loads;
     * it gives a 24-hour year-month-day time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static Boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // Returns false both when there is no active network and when the active network exists
        // but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getCurrentTime() {
        return dateFormat.format(new Date());
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        // Mode 4 is Context.MODE_MULTI_PROCESS, which reloads the file if another process may have
        // changed it.
        return context.getSharedPreferences("com_mobiletools_systemhelper_preference", 4).getString(key, defaultValue);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object instance = null;
            // SystemProperties.get is static, hence the null instance. Any failure, such as the
            // class or method being unavailable, is logged and returns defaultValue.
            return (String) clazz.getMethod("get", new Class[]{String.class, String.class}).invoke(instance, new Object[]{key, defaultValue});
        } catch (Exception e) {
            Logger2.logError("RegisterUtils", "getSystemProperties->" + e.getMessage());
            return defaultValue;
        }
    }

    public static Boolean isWifiConnected(Context context) {
        // Type 1 is ConnectivityManager.TYPE_WIFI. The state must be exactly CONNECTED, so
        // CONNECTING returns false.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED;
    }
}
