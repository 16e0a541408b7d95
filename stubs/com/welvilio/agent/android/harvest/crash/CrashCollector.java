/* Stands in for the missing application-monitoring agent (Welvilio): describes the latest crash for the crash store. */
package com.welvilio.agent.android.harvest.crash;

import android.os.Looper;
import android.util.Log;

import com.welvilio.agent.android.harvest.AppState;
import com.welvilio.agent.android.harvest.DeviceInfo;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.util.LogCollector;
import com.welvilio.dispatch.Config;

public final class CrashCollector {
    /** The crash made last, set by its constructor. */
    static volatile Crash current;

    /** Null when no crash has been made. */
    public static CrashLogBean collect() {
        Crash crash = current;
        if (crash == null) {
            return null;
        }
        CrashLogBean bean = new CrashLogBean();
        bean.setSt(crash.time);
        if (crash.throwable != null) {
            Throwable root = crash.throwable;
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
            bean.setEn(crash.throwable.getClass().getName());
            bean.setEd(Log.getStackTraceString(crash.throwable));
            bean.setCb(root.toString());
            bean.setTn(Config.getInstance().getCrashThreadName());
        } else {
            // An ANR: the main thread's stack shows where it is stuck.
            StringBuilder dump = new StringBuilder();
            for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                dump.append("\tat ").append(e).append('\n');
            }
            bean.setEn("ANR");
            bean.setEd(dump.toString());
            bean.setTn("main");
        }
        bean.setTr(CrashTrail.getInstance().getTrail());
        bean.setDs(DeviceInfo.getInstance().getDeviceState());
        bean.setLav(AppState.appVersion);
        bean.setSl(LogCollector.collect(200));
        return bean;
    }
}
