/* Stands in for the missing application-monitoring agent (Welvilio): the activity lifecycle hooks. Each
   trace pair becomes a method meta of WebViewMonitor; resume, pause and stop go to the Monitor session. */
package com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.dispatch.Monitor;
import com.welvilio.dispatch.WebViewMonitor;

public final class ActivityInfo {
    private static volatile boolean codeInserted;

    public static boolean isCodeInserted() {
        return codeInserted;
    }

    public static void startTraceActivity(String name) {
        WebViewMonitor.recordRequest(name, "create", 0);
    }

    public static void endTraceActivity(String name) {
        WebViewMonitor.recordAction(name, "create");
    }

    public static void onStartTrace(String name) {
        WebViewMonitor.recordRequest(name, "start", 0);
    }

    public static void endStartTrace(String name) {
        WebViewMonitor.recordAction(name, "start");
    }

    public static void resumeActivity(String name, String title) {
        codeInserted = true;
        Monitor.post(0, name);
        WebViewMonitor.recordRequest(name, "resume", 0);
    }

    public static void endResumeTrace(String name) {
        WebViewMonitor.recordAction(name, "resume");
    }

    public static void pauseActivity(String name) {
        Monitor.post(1, name);
    }

    /** Restart and finish only count as user activity. */
    public static void onReStartTrace() {
        MethodMeta.updateLastTime(SystemClock.uptimeMillis());
    }

    public static void finishActivity(String name) {
        MethodMeta.updateLastTime(SystemClock.uptimeMillis());
    }

    /** Asks the monitor to check whether the app has gone to the background. */
    public static void stopActivity() {
        Monitor.post(7, null);
    }
}
