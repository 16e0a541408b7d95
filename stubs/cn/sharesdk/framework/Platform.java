/*
 * Stand-in for ShareSDK's Platform (sharing and third-party sign-in service, not served). With no
 * client app on this machine a WeChat platform reports "not installed" and the others report
 * "cancelled", unless a test has called ShareSDK.answerAs for it: then sign-in fills getDb()
 * with that account and sharing completes with the shared fields.
 */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    String answerId;
    String answerName;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Ignored in this stub. In ShareSDK, passing true turns off sign-in through the platform's own
     * client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.platformName = db.userId = db.userName = db.token = null;
    }

    /** Signs in (when needed) and reads the user's profile. */
    public void showUser(String account) {
        // The listener is called on the caller's thread before showUser returns. ShareSDK calls it
        // later, from its own worker thread, so callers that expect that thread will see different
        // timing here.
        if (answerId == null) {
            refuse(ACTION_USER_INFOR);
            return;
        }
        db.platformName = name;
        db.userId = answerId;
        db.userName = answerName;
        db.token = UUID.randomUUID().toString();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", answerId);
        user.put("nickname", answerName);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    public void share(ShareParams params) {
        if (answerId == null) {
            refuse(ACTION_SHARE);
        } else if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.values);
        }
    }

    private void refuse(int action) {
        if (listener == null) {
            return;
        }
        if (name.startsWith("Wechat")) {
            listener.onError(this, action, new WechatClientNotExistException());
        } else {
            listener.onCancel(this, action);
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
