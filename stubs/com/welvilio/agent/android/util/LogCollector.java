/* Stands in for the missing application-monitoring agent (Welvilio): keeps the agent's last log lines in memory
   for crash logs. */
package com.welvilio.agent.android.util;

import java.util.LinkedList;

public final class LogCollector {
    private static final int MAX_LINES = 500;
    private static final LinkedList<String> lines = new LinkedList<String>();

    public static synchronized void add(String line) {
        lines.addLast(line);
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    /** The last maxLines lines, oldest first. */
    public static synchronized String collect(int maxLines) {
        StringBuilder sb = new StringBuilder();
        int skip = Math.max(0, lines.size() - maxLines);
        for (String line : lines) {
            if (skip-- <= 0) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
