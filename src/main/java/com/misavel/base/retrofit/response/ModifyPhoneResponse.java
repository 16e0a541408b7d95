/*
 * Adds one data object, describing the account after a phone is bound, to the shared
 * code/success/message envelope. Callers check the inherited status fields and then read
 * getData(), which is null until it has been set.
 */
package com.misavel.base.retrofit.response;

/**
 * Reply of binding a phone to a third-party account: the envelope with the account's data.
 */
public class ModifyPhoneResponse extends NoDataBaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Appends this class's part directly after the envelope's text, with no separator between
        // the two.
        return super.toString() + "ModifyPhoneResponse{data=" + data + "}";
    }

    public static class DataBean {
        private String mobile;
        private String password;
        private String thirdpartyId;
        private String userId;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getThirdpartyId() {
            return thirdpartyId;
        }

        public void setThirdpartyId(String thirdpartyId) {
            this.thirdpartyId = thirdpartyId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            // The password is left out, so logging this text never prints it.
            return "DataBean{mobile='" + mobile + "', thirdpartyId='" + thirdpartyId + "', userId='" + userId + "'}";
        }
    }
}
