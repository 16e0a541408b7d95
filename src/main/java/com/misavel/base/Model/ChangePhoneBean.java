package com.misavel.base.Model;

/**
 * Body of binding a phone number to a third-party user: {"userId":…, "mobile":…}.
 */
public class ChangePhoneBean {
    private String userId;
    private String mobile;

    public ChangePhoneBean(String userId, String mobile) {
        this.userId = userId;
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }
}
