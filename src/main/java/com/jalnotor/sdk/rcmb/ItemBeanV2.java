/*
 * Holds a single rcmbId int behind a getter and setter.
 */
package com.jalnotor.sdk.rcmb;

public class ItemBeanV2 {
    private int rcmbId;

    public int getRcmbId() {
        return rcmbId;
    }

    public void setRcmbId(int rcmbId) {
        this.rcmbId = rcmbId;
    }
}
