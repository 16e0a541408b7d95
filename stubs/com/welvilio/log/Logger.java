/* Stands in for the missing application-monitoring agent (Welvilio): its logger, writing to the Android log and to
   the in-memory lines crash logs carry. */
package com.welvilio.log;

import android.util.Log;

import com.welvilio.agent.android.util.LogCollector;

public final class Logger {
    private static final String TAG = "Welvilio";

    public void debug(String msg) {
        Log.d(TAG, msg);
        LogCollector.add("D " + msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
        LogCollector.add("I " + msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
        LogCollector.add("W " + msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
        LogCollector.add("E " + msg + ": " + t);
    }
}
