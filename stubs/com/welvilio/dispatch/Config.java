/* Stands in for the missing application-monitoring agent (Welvilio): the agent's settings and launch state. The
   collector that would change the settings is not rebuilt, so the built-in ones stay in force. */
package com.welvilio.dispatch;

import android.os.SystemClock;

import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;

public final class Config {
    public static final Logger logger = LoggerFactory.getLogger();
    /** Harvested data is handed to the uploader when the app leaves the foreground. */
    public static boolean uploadOnExit = true;
    private static final Config instance = new Config();
    private volatile long startTime;
    private volatile boolean launched;
    private volatile long crashThreadId;
    private volatile String crashThreadName;

    public static Config getInstance() {
        return instance;
    }

    /** Marks the agent as completely started; times are counted in uptime from here. */
    public void launch() {
        startTime = SystemClock.uptimeMillis();
        launched = true;
    }

    public boolean isLaunched() {
        return launched;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCrashThreadId(long id) {
        crashThreadId = id;
    }

    public void setCrashThreadName(String name) {
        crashThreadName = name;
    }

    public String getCrashThreadName() {
        return crashThreadName;
    }

    public boolean shouldSaveCrash() {
        return true;
    }

    public boolean shouldUploadCrash() {
        return true;
    }

    public boolean isReportCrash() {
        return true;
    }

    public boolean isReportInteract() {
        return true;
    }

    public boolean isReportWebview() {
        return true;
    }

    public boolean isReportAnr() {
        return true;
    }

    public boolean isReportSession() {
        return true;
    }

    public boolean isReportActivity() {
        return true;
    }

    public boolean isReportActionActivity() {
        return true;
    }

    /** No native library and no frame-rate sampling in this agent. */
    public boolean isLoadSo() {
        return false;
    }

    public boolean isFpsEnable() {
        return false;
    }
}
