/*
 * Generic reply envelope whose payload type T is chosen by the caller. The fields have only
 * getters, so they are filled by a deserializer. toString prints all four for logging.
 */
package com.jalnotor.sdk.base;

/**
 * The common SMP/EPGX reply envelope {code, success, message, data}; code 100 = OK.
 */
public class BaseResponse<T> {
    private int code;
    private boolean success;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", success=" + success + ", message='" + message + "', data=" + data + '}';
    }
}
