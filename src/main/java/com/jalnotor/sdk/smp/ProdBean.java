/*
 * Serializable record of one product held by a user: its code, price, type, renewal flag and a
 * start/end UTC window. All accessors are plain field reads and writes; toString prints every
 * field for logging.
 */
package com.jalnotor.sdk.smp;

import java.io.Serializable;

public class ProdBean implements Serializable{
    private int id;
    private String userId; //用户名
    private String mediaId; //节目唯一id
    private String productCode;  //产品码
    private int price; //价格
    private long startUTC;  //开始时间
    private long endUTC;  //结束时间
    /**
     * Kept as an int rather than a boolean, and no range is enforced.
     */
    private int renew;  //是否允许续租
    private String title; //产品名称
    private int productType;  //产品类别

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return this.price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setRenew(int value) {
        this.renew = value;
    }

    public int getRenew() {
        return this.renew;
    }


    /**
     * The prodId accessors read and write the mediaId field, so code that sets a product id is
     * filling mediaId.
     */
    public void setProdId(String prodId) {
        this.mediaId = prodId;
    }

    public String getProdId() {
        return this.mediaId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }


    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setStartUTC(long value) {
        this.startUTC = value;
    }

    public long getStartUTC() {
        return this.startUTC;
    }

    public void setProductType(int value) {
        this.productType = value;
    }

    public int getProductType() {
        return this.productType;
    }

    public void setEndUTC(long value) {
        this.endUTC = value;
    }

    public long getEndUTC() {
        return this.endUTC;
    }

    /**
     * The field is printed under the label mediaId, so logs show that name even though callers use
     * getProdId.
     */
    @Override
    public String toString() {
        return "ProdBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", price=" + price +
                ", startUTC=" + startUTC +
                ", endUTC=" + endUTC +
                ", renew=" + renew +
                ", title='" + title + '\'' +
                ", productType=" + productType +
                '}';
    }
}
