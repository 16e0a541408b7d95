/* Stands in for the missing application-monitoring agent (Welvilio): holds the one WebViewMonitor thread. */
package com.welvilio.dispatch;

final class WebViewMonitorHolder {
    static final WebViewMonitor INSTANCE = new WebViewMonitor();

    static {
        // Its looper never ends, so it must not keep the process alive.
        INSTANCE.setDaemon(true);
    }
}
