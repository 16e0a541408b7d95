/* Stand-in for ijkplayer-widget's play-address result (not served): status -1 means no address. */
package tv.danmaku.ijk.media.widget.utils;

public class BasePlayBean {
    public int status;
    public String url;
}
