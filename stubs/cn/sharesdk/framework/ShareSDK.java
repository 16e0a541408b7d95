/* Stand-in for ShareSDK's entry point (sharing and third-party sign-in service, not served): one Platform per name; see Platform. */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

    public static void initSDK(android.content.Context context) {
    }

    public static void initSDK(android.content.Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** For tests only: from now on the named platform signs in as this account and shares. */
    public static synchronized void answerAs(String name, String userId, String userName) {
        Platform platform = getPlatform(name);
        platform.answerId = userId;
        platform.answerName = userName;
    }

    /** The platforms OnekeyShare's menu can share to: those a test made answer. */
    public static synchronized List<Platform> answeringPlatforms() {
        List<Platform> list = new ArrayList<Platform>();
        for (Platform platform : platforms.values()) {
            if (platform.answerId != null) {
                list.add(platform);
            }
        }
        return list;
    }
}
