/*
 * Holds one entry of a media item's categoryList as parsed by MediaDataUtil.parseMedia, including
 * the nested extend object as an ExtendBean. The setters are package-private, so only code in this
 * package fills it. Being Serializable lets it be serialised together with a MediaBean.
 */
package com.jalnotor.sdk.media;

import com.jalnotor.sdk.category.ExtendBean;

import java.io.Serializable;

/**
 * 媒资所属的分类（剧集）, an element of MediaBean.getCategoryList().
 */
public class MCategoryBean implements Serializable {

    /**
     * Every int field is read with optInt, so a missing key and a real 0 look the same.
     */
    private int id;
    private String title;
    private String desc;
    private int isPay;
    private int price;
    private int playModel;
    private int total;
    /**
     * Null when the category JSON has no extend object, because parseExtend returns null in that
     * case.
     */
    private ExtendBean extendBean;

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsPay() {
        return isPay;
    }

    void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getPrice() {
        return price;
    }

    void setPrice(int price) {
        this.price = price;
    }

    public int getPlayModel() {
        return playModel;
    }

    void setPlayModel(int playModel) {
        this.playModel = playModel;
    }

    public int getTotal() {
        return total;
    }

    void setTotal(int total) {
        this.total = total;
    }

    public ExtendBean getExtendBean() {
        return extendBean;
    }

    void setExtendBean(ExtendBean extendBean) {
        this.extendBean = extendBean;
    }
}
