/*
 * Extends MediaBean with a subtitle, a start time, and an integer id derived from the two.
 */
package com.jalnotor.sdk.media;

/**
 * 预约信息
 */

public class OrderSubscribeBean extends MediaBean {


    /**
     * The fields are public and mutable. Changing subtitle or startTime later does not recompute
     * increaseId.
     */
    public int increaseId;  //subtitle+startTime---hashCode

    public String subtitle;

    public String startTime;

    /**
     * Leaves increaseId at 0 and both strings null.
     */
    public OrderSubscribeBean() {}

    public OrderSubscribeBean(String subtitle, String startTime) {
        this.subtitle = subtitle;
        this.startTime = startTime;
        // Hashes the concatenation, so "a"+"bc" and "ab"+"c" give the same id, and a null subtitle
        // is joined as "null".
        this.increaseId = (subtitle + startTime).hashCode();
    }

    @Override
    public String toString() {
        return "OrderSubscribeBean{" +
                "increaseId=" + increaseId +
                ", subtitle='" + subtitle + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
