/* Stand-in for ShareSDK's stored sign-in of one platform (sign-in service, not served): empty until the platform answers. */
package cn.sharesdk.framework;

public class PlatformDb {
    String platformName;
    String userId;
    String userName;
    String token;
    String tokenSecret = "";
    String userGender = "";
    String userIcon = "";

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
