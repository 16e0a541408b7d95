/*
 * Stand-in for ShareSDK's one-tap share menu (share service, not served). No share app is on this
 * machine, so the menu offers only the platforms a test made answer (ShareSDK.answerAs) and shares
 * to each of them; with none it is as if the user closed the menu.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String text, title, titleUrl, url, imageUrl, imagePath, site, siteUrl;
    private ShareContentCustomizeCallback callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        for (Platform platform : ShareSDK.answeringPlatforms()) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setText(text);
            params.setTitle(title);
            params.setTitleUrl(titleUrl);
            params.setUrl(url);
            params.setImageUrl(imageUrl);
            params.setImagePath(imagePath);
            params.setSite(site);
            params.setSiteUrl(siteUrl);
            params.setShareType(Platform.SHARE_WEBPAGE);
            if (callback != null) {
                callback.onShare(platform, params);
            }
            platform.share(params);
        }
    }
}
