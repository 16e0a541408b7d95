package com.misavel.base.Model;

/**
 * Data of the invite-code reply: the user's own code.
 */
public class RecommendCodeBean {
    private String userCode;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public String toString() {
        return "RecommendCodeBean{userCode='" + userCode + "'}";
    }
}
