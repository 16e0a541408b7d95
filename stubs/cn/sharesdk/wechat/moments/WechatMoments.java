/* Stand-in for ShareSDK's WeChat Moments platform (share and sign-in service, not served): only its name; ShareSDK.getPlatform(NAME) gives the platform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
