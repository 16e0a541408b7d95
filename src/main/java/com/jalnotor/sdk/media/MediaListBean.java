package com.jalnotor.sdk.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a media list: {pagecount, totalcount, list} of the EPGS reply, plus the page the
 * caller asked for.
 */
public class MediaListBean implements Serializable {

    private int pageindex;
    private int pagesize;
    private int pagecount;
    private int totalcount;
    private ArrayList<MediaBean> list;

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public ArrayList<MediaBean> getList() {
        return list;
    }

    public void setList(ArrayList<MediaBean> list) {
        this.list = list;
    }
}
