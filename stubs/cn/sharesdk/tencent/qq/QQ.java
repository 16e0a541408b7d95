/* Stand-in for ShareSDK's QQ platform (share and sign-in service, not served): only its name; ShareSDK.getPlatform(NAME) gives the platform. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
