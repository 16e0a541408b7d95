package com.jalnotor.sdk.smp;

/**
 * The SMP reply envelope with text data: code (100 = OK, -3/-4 = token missing or invalid),
 * message, and data (e.g. a token or a pay order string).
 */
public class SmpMessageBean {
    private int code;
    private boolean success;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SmpMessageBean{code=" + code + ", success=" + success + ", message='" + message + "'}";
    }
}
