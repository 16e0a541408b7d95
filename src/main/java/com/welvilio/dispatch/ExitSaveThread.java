/*
 * Background step of exit that saves the data store, then stores as "exitTime" the uptime since
 * the configured start time plus the session timer's offset.
 */
package com.welvilio.dispatch;

import android.os.SystemClock;

/**
 * 保存退出数据及退出时间。
 */
final class ExitSaveThread extends Thread {
    ExitSaveThread(ExitThread exitThread) {
    }

    @Override
    public final void run() {
        Monitor.agent.getDataStore().save(1);
        Prefs.putLong("exitTime", SystemClock.uptimeMillis() - Monitor.config.getStartTime() + Monitor.agent.getSessionTimer().getOffset());
    }
}
