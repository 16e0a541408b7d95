/*
 * A plain mutable holder for one EPGX reply envelope. Its public setters let any caller fill it,
 * and toString prints all three fields for logging.
 */
package com.jalnotor.sdk.epg_x;

/**
 * The EPGX reply envelope: code (100 = OK, -3/-4 = token missing or invalid), success, message.
 */
public class EpgXMessageBean {
    private int code;
    private boolean success;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "EpgXMessageBean{code=" + code + ", success=" + success + ", message='" + message + "'}";
    }
}
