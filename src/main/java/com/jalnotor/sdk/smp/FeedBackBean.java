package com.jalnotor.sdk.smp;

import java.util.ArrayList;

/**
 * The feedback thread of a user: {code, data:[{messageType, content, createUtc}]}.
 */
public class FeedBackBean {
    private int code;
    private ArrayList<FeedBackData> data;

    public int getCode() {
        return code;
    }

    public ArrayList<FeedBackData> getData() {
        return data;
    }

    public static class FeedBackData {
        /** "1" user message, "2" service reply, "3" timeout notice. */
        private String messageType;
        /** URL-encoded text. */
        private String content;
        private long createUtc;

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getContent() {
            return content;
        }

        public long getCreateUtc() {
            return createUtc;
        }
    }
}
