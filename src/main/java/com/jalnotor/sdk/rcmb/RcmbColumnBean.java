/*
 * Serializable holder of one tab group, filled field by field through setters. Of its five fields
 * only id and the tab list have getters, so name, order and style can be written but not read back
 * through this class.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tab group of GET /epgs/{epg}/rcmb/get: {id, name, order, style, rcmbItems}; id 100 holds the
 * home tabs, 101 the VIP tabs.
 */
public class RcmbColumnBean implements Serializable {

    private int id;
    private String name;
    private int order;
    private int style;
    /**
     * Starts as an empty list, so the getter returns null only after setRcmbColumnItemBeans(null).
     */
    private List<RcmbColumnItemBean> rcmbColumnItemBeans = new ArrayList<RcmbColumnItemBean>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<RcmbColumnItemBean> getRcmbColumnItemBeans() {
        return rcmbColumnItemBeans;
    }

    public void setRcmbColumnItemBeans(List<RcmbColumnItemBean> rcmbColumnItemBeans) {
        this.rcmbColumnItemBeans = rcmbColumnItemBeans;
    }
}
