package com.misavel.base.Model;

/**
 * Body of reporting or releasing a user's push id: {"user":…, "registrationId":…}.
 */
public class JPushUploadBean {
    private String user;
    private String registrationId;

    public JPushUploadBean(String user, String registrationId) {
        this.user = user;
        this.registrationId = registrationId;
    }

    public String getUser() {
        return user;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
