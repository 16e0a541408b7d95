/*
 * Stand-in for ijkplayer-widget's play-address lookup (a streaming service's resolver, not served):
 * no resolver is reachable, so the address is played as given; an empty one gives status -1.
 */
package tv.danmaku.ijk.media.util;

import android.app.Activity;

import tv.danmaku.ijk.media.widget.utils.BasePlayBean;

public class NetUtils {

    public NetUtils(Activity activity) {
    }

    public BasePlayBean getPlayUrl(String url, String delay, int type) {
        BasePlayBean bean = new BasePlayBean();
        if (url == null || url.length() == 0) {
            bean.status = -1;
        } else {
            bean.url = url;
        }
        return bean;
    }
}
