/* Stands in for the missing application-monitoring agent (Welvilio): the device state reported with crashes. */
package com.welvilio.agent.android.harvest;

import android.os.Build;

public final class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getDeviceState() {
        Runtime rt = Runtime.getRuntime();
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT
                + "), heap " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "/" + rt.maxMemory() / 1024 + " KB, "
                + Thread.activeCount() + " threads";
    }
}
