/*
 * Holds process-wide static settings: debugEnabled gates Logger2.logDebug, and deviceInfo supplies
 * the model and IMEI1 that Logger2 puts before uploaded logs.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import android.content.Context;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;

public class SdkConfig {
    public static boolean debugEnabled = false;//是否打印调试logcat

    public static boolean enabled;
    public static String serverUrl = "http://" + com.jalnotor.sdk.param.DefaultParam.local("192.168.1.100:8080");//远端服务器地址
    public static Context appContext = null;
    public static DeviceInfo deviceInfo;
}
