/*
 * Mutable serializable record of one ticket entry: an integer id and type, four string fields that
 * start as empty strings, and three long time values, all read and written through plain getters
 * and setters.
 */
package com.jalnotor.sdk.smp;

import java.io.Serializable;

/**
 * In the Javadoc sample, failureTime minus effectiveTime is 1556731200000 - 1556727600000 =
 * 3600000, one hour if the values are milliseconds, and getExpirationTime lies a further 19800000
 * after failureTime.
 */
public class TicketBean implements Serializable{
    /**
     * id=241,
     * code="小额001",
     * batchId="RFID",
     * title="MAC-DDDD",
     * effectiveTime=1556727600000,
     * failureTime=1556731200000,
     * getExpirationTime=1556751000000,
     * type=0,
     * createBy=0,
     * status=0
     */
    private int id;//套餐id
    /**
     * String fields start as empty strings rather than null, so their getters return an empty
     * string until set; a setter can still store null.
     */
    private String code = "";//收费代码
    private String userId = "";//appid
    private String batchId = "";//渠道id
    private String title = "";//标题
    private long effectiveTime;//生效时间
    private long failureTime;//失效时间
    /**
     * The field name itself begins with get, so its accessors are getGetExpirationTime and
     * setGetExpirationTime, and anything that maps properties from accessor names sees a property
     * called getExpirationTime.
     */
    private long getExpirationTime;//获得有效期时间
    private int type;//类型

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public long getFailureTime() {
        return failureTime;
    }

    public long getGetExpirationTime() {
        return getExpirationTime;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
    }

    public void setGetExpirationTime(long getExpirationTime) {
        this.getExpirationTime = getExpirationTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Because of the empty defaults, unset strings print as code='' rather than code='null'.
        return "TicketBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", userId='" + userId + '\'' +
                ", batchId='" + batchId + '\'' +
                ", title='" + title + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", failureTime=" + failureTime +
                ", getExpirationTime=" + getExpirationTime +
                ", type=" + type +
                '}';
    }
}
