package com.jalnotor.sdk.rcmb;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a recommendation slot as RcmbDataUtil parses it: {pagecount, totalcount, list}.
 * Unlike ItemWrapperBeanRetrofit (Jackson, its own nested item type) its items are rcmb.ItemBean.
 */
public class ItemWrapperBean implements Serializable {

    private int totalcount;
    private int pagecount;
    private List<ItemBean> list;

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public List<ItemBean> getList() {
        return list;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }
}
