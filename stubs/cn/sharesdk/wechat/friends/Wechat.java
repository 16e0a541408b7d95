/* Stand-in for ShareSDK's WeChat (friends) platform (share and sign-in service, not served): only its name; ShareSDK.getPlatform(NAME) gives the platform. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
