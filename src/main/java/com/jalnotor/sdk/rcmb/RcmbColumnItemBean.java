/*
 * Serializable holder of one tab entry, filled through setters. image2, remark and type have
 * setters only, while image1, title, isRcmb and value can also be read back.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;

/**
 * A home or VIP tab: {image1, image2, remark, title, type, isRcmb, value}; value is the column id
 * the tab opens.
 */
public class RcmbColumnItemBean implements Serializable {

    private String image1;
    private String image2;
    private String remark;
    private String title;
    private int type;
    /**
     * An int flag; nothing in this class interprets its values, so callers compare the raw number.
     */
    private int isRcmb;
    /**
     * Held as a String even though it carries a column id, so any numeric use needs a conversion
     * by the caller.
     */
    private String value;

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRcmb() {
        return isRcmb;
    }

    public void setIsRcmb(int isRcmb) {
        this.isRcmb = isRcmb;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
