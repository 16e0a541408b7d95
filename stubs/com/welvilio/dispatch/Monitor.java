/* Stands in for the missing application-monitoring agent (Welvilio): the session monitor. Its thread runs
   MonitorHandler with the lifecycle events ActivityInfo posts; page visits go to the SessionManager, and when the
   app has left the foreground an ExitThread ends the session. The next resume opens a new one. */
package com.welvilio.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.SessionManager;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;

public final class Monitor {
    static final Logger logger = LoggerFactory.getLogger();
    static Agent agent;
    static Config config;
    private static Monitor current;

    private final HandlerThread thread = new HandlerThread("WelvilioMonitor");
    private final MonitorHandler handler;
    private String resumedName;
    private long resumedAt;
    private boolean exiting;

    private Monitor() {
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(new CrashHandler(this));
        thread.start();
        handler = new MonitorHandler(this, thread.getLooper());
    }

    public static synchronized void start(Agent a) {
        agent = a;
        config = Config.getInstance();
        if (current == null) {
            current = new Monitor();
        }
    }

    public static synchronized void stop() {
        if (current != null) {
            current.exit();
        }
    }

    public static synchronized boolean isRunning() {
        return current != null;
    }

    public static synchronized Handler getHandler() {
        return current == null ? null : current.handler;
    }

    /** Posts a lifecycle event (0 resume, 1 pause, 7 check) for the named activity; nothing before the agent starts. */
    public static void post(int what, String name) {
        Handler h;
        synchronized (Monitor.class) {
            if (current == null && agent != null && agent.isInitialized()) {
                current = new Monitor();
            }
            if (current == null) {
                return;
            }
            h = current.handler;
        }
        Message msg = h.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("time", SystemClock.uptimeMillis());
        msg.setData(bundle);
        // The check waits a moment so that the next activity's resume comes first.
        h.sendMessageDelayed(msg, what == 7 ? 1000 : 0);
    }

    void exit() {
        thread.quit();
        synchronized (Monitor.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    static void onResume(Monitor monitor, String name, long time) {
        monitor.resumedName = name;
        monitor.resumedAt = time;
    }

    static void onPause(Monitor monitor, String name, long time) {
        if (name != null && name.equals(monitor.resumedName)) {
            SessionManager.getInstance().addPage(name, monitor.resumedAt, time);
        }
        monitor.resumedName = null;
    }

    static void onCheck(Monitor monitor) {
        if (monitor.resumedName == null && !monitor.exiting) {
            monitor.exiting = true;
            new ExitThread(monitor).start();
        }
    }
}
