/*
 * Plain data holder for a list of live-stream time-limit entries. Each entry pairs a media id and
 * a numeric id with start and end UTC values, and there is no logic beyond getters and setters.
 */
package com.jalnotor.sdk.media;

import java.util.List;

/**
 * 直播视频时间限制对象
 */
public class LiveTimeLimit{
    /**
     * Stays null until setList is called. getList returns the stored reference itself.
     */
    private List<LiveLimitBean> list;

    public List<LiveLimitBean> getList() {
        return list;
    }

    public void setList(List<LiveLimitBean> list) {
        this.list = list;
    }

    /**
     * 直播视频时间限制Bean
     */
    public static class  LiveLimitBean{
        private String mediaId;
        /**
         * No check ensures that startUtc comes before endUtc.
         */
        private long startUtc;
        private long endUtc;
        private int id;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public long getStartUtc() {
            return startUtc;
        }

        public void setStartUtc(long startUtc) {
            this.startUtc = startUtc;
        }

        public long getEndUtc() {
            return endUtc;
        }

        public void setEndUtc(long endUtc) {
            this.endUtc = endUtc;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
