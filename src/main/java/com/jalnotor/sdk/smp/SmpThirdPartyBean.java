/*
 * Serializable result of a third-party account call: status code, message, success flag and
 * optional account data. The data holds user id, password, third-party id and mobile number. One
 * constructor copies all of these from a ModifyPhoneResponse. The no-argument constructor leaves
 * the defaults for the setters to fill.
 */
package com.jalnotor.sdk.smp;

import com.misavel.base.retrofit.response.ModifyPhoneResponse;

import java.io.Serializable;

/**
 * 第三方数据
 */

public class SmpThirdPartyBean implements Serializable {

    private int code;
    private String message;
    private boolean success;
    /**
     * Stays null unless the source response carried data.
     */
    private DataBean dataBean;

    public SmpThirdPartyBean() {

    }

    /**
     * A null response leaves code 0, message null, success false and no data. Otherwise each field
     * is copied one-for-one, with getThirdpartyId feeding thirdPartyId.
     */
    public SmpThirdPartyBean(ModifyPhoneResponse modifyPhoneResponse) {
        if (modifyPhoneResponse != null) {
            setCode(modifyPhoneResponse.getCode());
            setMessage(modifyPhoneResponse.getMessage());
            setSuccess(modifyPhoneResponse.isSuccess());
            if (modifyPhoneResponse.getData() != null) {
                // The DataBean is set first so that each getDataBean() call below fills this new
                // instance.
                setDataBean(new DataBean());
                getDataBean().setMobile(modifyPhoneResponse.getData().getMobile());
                getDataBean().setThirdPartyId(modifyPhoneResponse.getData().getThirdpartyId());
                getDataBean().setPassword(modifyPhoneResponse.getData().getPassword());
                getDataBean().setUserId(modifyPhoneResponse.getData().getUserId());
            }
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * Nested data is printed through DataBean.toString, or as "null" when there is no data.
     */
    @Override
    public String toString() {
        return "SmpThirdPartyBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", dataBean=" + dataBean +
                '}';
    }

    /**
     * A non-static inner class, so every DataBean holds a reference to its enclosing
     * SmpThirdPartyBean. Serializing one therefore also serializes that outer object, which is why
     * the outer class must stay Serializable.
     */
    public class DataBean implements Serializable {
        private String userId;
        private String password;
        private String thirdPartyId;
        private String mobile;

        public String getUserId() {
            return userId;
        }

        public String getPassword() {
            return password;
        }

        public String getThirdPartyId() {
            return thirdPartyId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setThirdPartyId(String thirdPartyId) {
            this.thirdPartyId = thirdPartyId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "userId='" + userId + '\'' +
                    ", password='" + password + '\'' +
                    ", thirdPartyId='" + thirdPartyId + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
