/* Stand-in for ShareSDK's authorization-page customizer (sign-in service, not served): there is no authorization page to change. */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
