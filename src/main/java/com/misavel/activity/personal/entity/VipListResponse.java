/*
 * Holds one paged result: the total count, the page count and the list of VipData for the page.
 * toString puts quotes around each value, and the list part calls VipData.toString for each
 * element.
 */
package com.misavel.activity.personal.entity;

import java.util.List;

public class VipListResponse {
    private int totalcount;
    private int pagecount;
    /**
     * Stays null until setList is called, so callers should check it before iterating.
     */
    private List<VipData> list;

    public void setTotalcount(int totalcount){
        this.totalcount = totalcount;
    }
    public int getTotalcount(){
        return totalcount;
    }
    public void setPagecount(int pagecount){
        this.pagecount = pagecount;
    }
    public int getPagecount(){
        return pagecount;
    }
    public void setList(List<VipData> list){
        this.list = list;
    }
    public List<VipData> getList(){
        return list;
    }

    @Override
    public String toString() {
        return "VipListResponse{" +
                "totalcount = '" + totalcount + '\'' +
                ",pagecount = '" + pagecount + '\'' +
                ",list = '" + list + '\'' +
                "}";
    }
}
