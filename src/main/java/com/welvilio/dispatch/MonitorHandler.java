/*
 * Handler on a supplied Looper that turns lifecycle messages into Monitor calls. Code 0 is a
 * resume and 1 a pause, each reading the activity "name" and "time" from the message data. Code 7
 * runs Monitor.onCheck, and other codes are ignored.
 */
package com.welvilio.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 生命周期捕获处理器。
 */
final class MonitorHandler extends Handler {
    private Monitor monitor;

    MonitorHandler(Monitor monitor, Looper looper) {
        // Messages are handled on the thread of the given looper, not on the sending thread.
        super(looper);
        this.monitor = monitor;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Monitor.logger.debug("RESUME_ACTIVITY");
                    // getData() creates an empty Bundle when none was set, so missing keys give a
                    // null name and time 0.
                    Bundle bundle = msg.getData();
                    String aname = bundle.getString("name");
                    long time = bundle.getLong("time");
                    Monitor.onResume(monitor, aname,  time);
                    break;
                case 1:
                    Monitor.logger.debug("PAUSE_ACTIVITY");
                    Bundle bundle1 = msg.getData();
                    String aname1 = bundle1.getString("name");
                    long time1 = bundle1.getLong("time");
                    Monitor.onPause(monitor, aname1, time1);
                    break;
                case 7:
                    Monitor.onCheck(monitor);
                    break;
                default:
                    break;
            }
    }
}
