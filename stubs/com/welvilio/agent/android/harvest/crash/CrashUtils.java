/* Stands in for the missing application-monitoring agent (Welvilio): formats run times for crash logs. */
package com.welvilio.agent.android.harvest.crash;

import java.util.Locale;

public final class CrashUtils {
    /** Splits a duration in microseconds into hours, minutes, seconds and milliseconds. */
    public static long[] fromDuration(long micros) {
        long ms = micros / 1000;
        return new long[]{ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000};
    }

    public static String format(long[] parts) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", parts[0], parts[1], parts[2], parts[3]);
    }
}
