package com.jalnotor.sdk.mps.activity;

import java.util.List;

/**
 * {code, list:[activity]}; code 100 = OK, -3/-4 = MPS token missing or invalid.
 */
public class ActivityListBean {
    private int code;
    private List<ActivityBean> list;

    public int getCode() {
        return code;
    }

    public List<ActivityBean> getList() {
        return list;
    }
}
