/*
 * A read-only voucher entry with no setters, so its fields are filled only by Gson when
 * TicketManager maps a TicketInfo reply.
 */
package com.jalnotor.sdk.epg_x.ticket;

public class TicketData {
    private String title;
    private int totalAmount;
    private long failureTime;

    public String getTitle() {
        return title;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public long getFailureTime() {
        return failureTime;
    }
}
