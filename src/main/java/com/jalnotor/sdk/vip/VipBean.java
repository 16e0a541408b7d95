package com.jalnotor.sdk.vip;

/**
 * A VIP filter entry (id and label) of the channel list.
 */
public class VipBean {
    private String id;
    private String name;

    public VipBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
