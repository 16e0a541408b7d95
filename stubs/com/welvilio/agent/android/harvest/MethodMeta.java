/* Stands in for the missing application-monitoring agent (Welvilio): one timed method or lifecycle step. */
package com.welvilio.agent.android.harvest;

public final class MethodMeta {
    /** Uptime of the last recorded user or background activity. */
    private static volatile long lastTime;

    private final String name;
    private final String extra;
    private final String threadName;
    private final String source;
    private final int threadId;
    private final int backgroundFlag;
    private final int type;
    private long startTime;
    private long endTime;

    public MethodMeta(String name, String extra, String threadName, String source, int threadId, int backgroundFlag, int type) {
        this.name = name;
        this.extra = extra;
        this.threadName = threadName;
        this.source = source;
        this.threadId = threadId;
        this.backgroundFlag = backgroundFlag;
        this.type = type;
    }

    public static void updateLastTime(long time) {
        lastTime = time;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public int getBackgroundFlag() {
        return backgroundFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
