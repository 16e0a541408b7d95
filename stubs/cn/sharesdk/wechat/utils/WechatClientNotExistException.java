/* Stand-in for ShareSDK's error "WeChat is not installed" (share service, not served): what WeChat platforms report. */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
