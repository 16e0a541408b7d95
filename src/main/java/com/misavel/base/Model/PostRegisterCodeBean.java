/*
 * Pairs a user id with a register code. The constructor sets both, and the getters and setters
 * read and replace them without any validation, so null values pass through unchanged.
 */
package com.misavel.base.Model;

public class PostRegisterCodeBean {
    private String userId;
    private String registercode;
    public PostRegisterCodeBean(String userId,String registercode){
        this.userId = userId;
        this.registercode = registercode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRegistercode() {
        return registercode;
    }

    public void setRegistercode(String registercode) {
        this.registercode = registercode;
    }
}
