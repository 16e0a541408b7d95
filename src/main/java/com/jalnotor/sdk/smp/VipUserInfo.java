/*
 * Plain mutable holder for a mobile number, an integer status, start and end values stored as
 * longs, and a ticket string, with no checks and no defaults beyond Java's null and zero.
 */
package com.jalnotor.sdk.smp;

/**
 * Unlike SmpUserInfoBean and TicketBean, it does not implement Serializable.
 */
public class VipUserInfo {
    private String mobile;
    private int status;
    private long startUtc;
    private long endUtc;
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in single quotes, so status 1 prints as status
        // = '1'.
        return "VipUserInfo{" +
                "ticket = '" + ticket + '\'' +
                ",mobile = '" + mobile + '\'' +
                ",startUtc = '" + startUtc + '\'' +
                ",status = '" + status + '\'' +
                ",endUtc = '" + endUtc + '\'' +
                '}';
    }
}
