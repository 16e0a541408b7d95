/* Stands in for the missing application-monitoring agent (Welvilio): the state of the app when a crash is reported. */
package com.welvilio.snapshot;

import com.welvilio.agent.android.harvest.DeviceInfo;

public final class Snapshot {
    private long time;
    private String deviceState;
    private long freeMemory;
    private int threadCount;

    public void collect() {
        time = System.currentTimeMillis();
        deviceState = DeviceInfo.getInstance().getDeviceState();
        freeMemory = Runtime.getRuntime().freeMemory();
        threadCount = Thread.activeCount();
    }
}
