/* Stand-in for ShareSDK's Sina Weibo platform (share and sign-in service, not served): only its name; ShareSDK.getPlatform(NAME) gives the platform. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
