// Stand-in for Cling's ModelUtil: converts between seconds and UPnP "H+:MM:SS[.F+]" time strings.
package org.fourthline.cling.model;

public class ModelUtil {

    public static String toTimeString(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Fractions are dropped; text that is no time (e.g. "NOT_IMPLEMENTED") gives 0. */
    public static long fromTimeString(String s) {
        if (s == null) return 0;
        String[] parts = s.split("\\.")[0].split(":");
        if (parts.length != 3) return 0;
        try {
            return Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
