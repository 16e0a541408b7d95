/*
 * Groups a list of VipData under heading fields taken from its first element: service category,
 * model title, and the protocol and codex names and URLs. Either build it from a list with the
 * list constructor, or fill it through the setters after using the empty constructor.
 */
package com.misavel.activity.personal.entity;

import java.util.List;

public class VipItem {
    private int serviceCategory;
    private String modelTitle;
    private String protocolName;
    private String protocolUrl;
    private String codexName;
    private String codexUrl;
    private List<VipData> vipDataList;

    /**
     * Leaves every field at its default (0 or null) so it can be filled through the setters.
     */
    public VipItem() {
    }

    public VipItem(List<VipData> vipList){
        if(vipList != null && !vipList.isEmpty()){
            VipData data = vipList.get(0);
            if(data == null){
                return;
            }
            this.serviceCategory = data.getServiceCategory();
            this.modelTitle = data.getModelTitle();
            this.protocolName = data.getProtocolName();
            this.protocolUrl = data.getProtocolUrl();
            this.codexName = data.getCodexName();
            this.codexUrl = data.getCodexUrl();
            // Stores the caller's list reference as it is, so later changes to that list show
            // through getVipDataList.
            this.vipDataList = vipList;
        }
    }

    public int getServiceCategory() {
        return serviceCategory;
    }

    public void setServiceCategory(int serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    public String getModelTitle() {
        return modelTitle;
    }

    public void setModelTitle(String modelTitle) {
        this.modelTitle = modelTitle;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getCodexName() {
        return codexName;
    }

    public void setCodexName(String codexName) {
        this.codexName = codexName;
    }

    public String getCodexUrl() {
        return codexUrl;
    }

    public void setCodexUrl(String codexUrl) {
        this.codexUrl = codexUrl;
    }

    public List<VipData> getVipDataList() {
        return vipDataList;
    }

    public void setVipDataList(List<VipData> vipDataList) {
        this.vipDataList = vipDataList;
    }
}
