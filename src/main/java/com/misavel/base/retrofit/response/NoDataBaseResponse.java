/*
 * Holds the three status fields that every reply shares; ModifyPhoneResponse extends it with a
 * data object. All fields are plain mutable properties that default to 0, false and null until
 * set, so an unset reply reads as code 0 with success false.
 */
package com.misavel.base.retrofit.response;

/**
 * The EPGX/SMP reply envelope without data: {"code":int,"success":bool,"message":str}. Code 100
 * means OK.
 */
public class NoDataBaseResponse {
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
        return "NoDataBaseResponse{" +
                "code=" + code +
                ", success=" + success +
                ", message='" + message + '\'' +
                '}';
    }
}
