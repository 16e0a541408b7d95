package com.jalnotor.sdk.smp;

/**
 * The feedback state of a user: {code, data:{state}}; state "2" = an unread reply.
 */
public class FeedBackResult {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String state;

        public String getState() {
            return state;
        }
    }
}
