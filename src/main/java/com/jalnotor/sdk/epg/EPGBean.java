/*
 * Holds one programme of a channel guide: a title plus start and end times in milliseconds.
 * EPGHelper.request fills it from the JSON keys title, startUtc and endUtc, and EPGManager keeps
 * lists of it in memory and writes them to files through Tools.save.
 */
package com.jalnotor.sdk.epg;

import java.io.Serializable;

/**
 * 节目单中的一个节目, start and end in ms UTC.
 */
public class EPGBean implements Serializable {

    private String title;
    private long utcMs;
    private long endUtcMs;

    public String getTitle() {
        return title;
    }

    /**
     * The setters are package-private, so only code in this package, in practice EPGHelper, can
     * fill a bean.
     */
    void setTitle(String title) {
        this.title = title;
    }

    public long getUtcMs() {
        return utcMs;
    }

    void setUtcMs(long utcMs) {
        this.utcMs = utcMs;
    }

    public long getEndUtcMs() {
        return endUtcMs;
    }

    void setEndUtcMs(long endUtcMs) {
        this.endUtcMs = endUtcMs;
    }

    @Override
    public String toString() {
        return "EPGBean{title='" + title + "', utcMs=" + utcMs + ", endUtcMs=" + endUtcMs + "}";
    }
}
