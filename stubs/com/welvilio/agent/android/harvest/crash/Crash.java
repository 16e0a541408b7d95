/* Stands in for the missing application-monitoring agent (Welvilio): one crash, either caught now (a throwable
   or an ANR, which CrashCollector then describes) or loaded back from the crash store by its key. */
package com.welvilio.agent.android.harvest.crash;

import com.welvilio.agent.android.obj.data.ANRLogBean;

import java.util.UUID;

public final class Crash {
    private final String id;
    final long time;
    final long uptime;
    final Throwable throwable;
    final ANRLogBean anrLog;
    private final byte[] data;

    public Crash(String key, byte[] data, long timestamp) {
        this(key, timestamp, 0, null, null, data);
    }

    public Crash(Throwable throwable, long time, long uptime) {
        this(UUID.randomUUID().toString(), time, uptime, throwable, null, null);
        CrashCollector.current = this;
    }

    public Crash(ANRLogBean anrLog, long time, long uptime) {
        this(UUID.randomUUID().toString(), time, uptime, null, anrLog, null);
        CrashCollector.current = this;
    }

    private Crash(String id, long time, long uptime, Throwable throwable, ANRLogBean anrLog, byte[] data) {
        this.id = id;
        this.time = time;
        this.uptime = uptime;
        this.throwable = throwable;
        this.anrLog = anrLog;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** The crash store keys each entry by the id. */
    public String getKey() {
        return id;
    }
}
