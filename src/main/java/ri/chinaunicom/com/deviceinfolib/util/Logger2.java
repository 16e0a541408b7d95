/*
 * Writes error and debug messages to logcat. When remoteLogEnabled is set, each error is also
 * posted through a new LogPoster on the calling thread.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import android.content.Context;
import android.util.Log;

public class Logger2 {
    public static boolean remoteLogEnabled = false;

    public static void recordEvent(Context context, String event) {
    }

    private static void uploadLog(String log) {
        String logInfo;
        LogPoster poster;
        // When the model and IMEI1 are both known, the text is prefixed with the SDK version,
        // model and IMEI1; otherwise it is sent unchanged. SdkConfig.deviceInfo itself must
        // already be set, because its fields are read without a null check.
        if (SdkConfig.deviceInfo.Model == null || SdkConfig.deviceInfo.IMEI1 == null || "1.0.6" == null) {
            logInfo = log;
            poster = new LogPoster();
        } else {
            logInfo = "[SDKVer:1.0.6,model:" + SdkConfig.deviceInfo.Model + ",imei:" + SdkConfig.deviceInfo.IMEI1 + "]\n" + log;
            poster = new LogPoster();
        }
        // Blocks until the post finishes or times out, and its result is ignored.
        poster.postLog(logInfo);
    }

    public static void logError(String tag, String msg) {
        // A null tag or message drops the call entirely, including the remote upload.
        if (tag != null && msg != null) {
            Log.e(tag, msg);
            if (remoteLogEnabled) {
                uploadLog(tag + "---\n" + msg);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (SdkConfig.debugEnabled) {
            if (tag != null && msg != null) {
                Log.d(tag, msg);
            }
        }
    }
}
