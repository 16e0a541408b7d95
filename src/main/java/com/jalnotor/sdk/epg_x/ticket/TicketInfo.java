package com.jalnotor.sdk.epg_x.ticket;

import java.util.ArrayList;

/**
 * The vouchers a user holds: {code, success, message, data:[{title, totalAmount, failureTime}]}.
 */
public class TicketInfo {
    private int code;
    private ArrayList<TicketData> data;

    public int getCode() {
        return code;
    }

    public ArrayList<TicketData> getData() {
        return data;
    }
}
