/* Stands in for the missing application-monitoring agent (Welvilio): the app state reported with crashes. */
package com.welvilio.agent.android.harvest;

public final class AppState {
    /** Set by Welvilio.start from the package's version name. */
    public static String appVersion;
}
