package com.misavel.player.media;

import android.content.Context;
import android.text.TextUtils;

import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UrlUtil {

    /**
     * 获取播放地址，播放地址需要检测是否带user参数,若带上则替换
     * hls 形式为 ?protocal=hls&user=0000XXXXX
     * p2p_proxy_hls 形式为 .m3u8?sid=XXXXX
     * p2p_proxy_http 为 /play.ts?cid=
     *
     * @param url 播放地址
     * @return 处理后的播放地址
     */
    public static String checkUrlToken(String url) {
        // A null or empty address is handed back as is, before the protocol is even read.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // This default name also serves any protocol other than the three checked below, so such
        // addresses always go on to the two-argument overload with "token".
        String token = "token";
        String protocol = Parameter.getProtocol();
        // Each known protocol rewrites only when the address holds that protocol's marker text,
        // otherwise it returns the address untouched; for example p2p_proxy_hls with
        // "live.m3u8?sid=9" refreshes "ois_token".
        if ("p2p_proxy_hls".equalsIgnoreCase(protocol)) {
            if (url.contains(".m3u8?sid=")) {
                token = "ois_token";
            } else {
                return url;
            }
        } else if ("hls".equalsIgnoreCase(protocol)) {
            if (url.contains("?protocal=hls&user=")) {
                token = "token";
            } else {
                return url;
            }
        } else if ("p2p_proxy_http".equalsIgnoreCase(protocol)) {
            if (url.contains("/play.ts?cid=")) {
                token = "token";
            } else {
                return url;
            }
        }
        return checkUrlToken(url, token);
    }

    /**
     * 获取播放地址，播放地址需要检测是否带user参数，若带上则替换
     *
     * @param url       播放地址
     * @param tokenName token参数名
     * @return 处理后的播放地址
     */
    public static String checkUrlToken(String url, String tokenName) {
        if (!TextUtils.isEmpty(url)) {
            // This is a plain substring test, so the name may match anywhere in the address,
            // including inside a longer parameter name or a value.
            if (url.contains(tokenName)) {
                String tokenStr = SoapClient.getOcsToken();
                String userStr = Parameter.getUser();
                // Without a current token nothing changes, so the old token and user stay in
                // place.
                if (!TextUtils.isEmpty(tokenStr)) {
                    // Every "&name=value" pair is stripped and one fresh pair is appended at the
                    // end, then the same is done for user; "a?x=1&token=old&b=2" with token T and
                    // user u becomes "a?x=1&b=2&token=T&user=u". A pair right after "?" has no "&"
                    // and is not matched.
                    url = (url.replaceAll("&" + tokenName + "=[^&]*", "")) + "&" + tokenName + "=" + tokenStr;
                    url = url.replaceAll("&user=[^&]*", "") + "&user=" + userStr;
                }
            }
        }

        return url;
    }

    /**
     * Passing a null protocol makes the full overload read the configured "protocol" parameter.
     */
    public static String mopUrl2RealUrl(MediaBean mediaBean, UrlBean urlBean, EPGBean epg, int startTime, boolean isAddIp, Context ct) {
        return mopUrl2RealUrl(mediaBean, urlBean, epg, startTime, null, isAddIp, ct);
    }

    /**
     * 转化播放地址
     *
     * @param mediaBean 媒资信息
     * @param urlBean   播放Url
     * @param epg       节目单
     * @param startTime 起始时间
     * @param protocol  协议类型 hls,p2p,http,p2p_proxy_hls,p2p_proxy_http
     * @param isAddIp   为true时代理协议改用hls
     * @param ct        context
     * @return url
     */
    public static String mopUrl2RealUrl(MediaBean mediaBean, UrlBean urlBean, EPGBean epg, int startTime, String protocol, boolean isAddIp, Context ct) {
        if (protocol == null) {
            protocol = Parameter.get("protocol");
        }
        if (mediaBean == null || urlBean == null || urlBean.getUrl() == null) {
            return null;
        } else if (urlBean.getUrl().startsWith("mop://")) {
            Timber.tag("test").i(" mopUrl2RealUrl startsWith");
            String ocsTemp = SoapClient.getOcs();
            String realUrl = "";
            String newUrl = urlBean.getUrl().substring(6);
            String token = "";

            if (newUrl.charAt(0) != 'M') {
                newUrl.charAt(0);
            }

            token = SoapClient.getOcsToken();
            // When isAddIp is set, both proxy protocols are rewritten to hls so the hls branch
            // builds the address.
            if (isAddIp && ("p2p_proxy_hls".equals(protocol) || "p2p_proxy_http".equals(protocol))) {
                protocol = "hls";
            }

            String IP = "";
            if (isAddIp) {
                IP = NetWorkUtil.getIP(ct);
            }
            if (IP != null) {
                IP.isEmpty();
            }
            if (protocol.equalsIgnoreCase("p2p")) {
                // With meta 7 the stream id itself is sent as sid; otherwise the media id is sent.
                // The ois value is the server address up to its first colon, so "host:5001" gives
                // "host".
                if (7 == mediaBean.getMeta()) {
                    realUrl = "p2p://" + newUrl + "?user=" + Parameter.get("user")
                            + "&tid=" + Parameter.get("terminal_id") + "&sid=" + newUrl
                            + "&type=" + Parameter.get("terminal_type") + "&token=" + token + "&"
                            + "ois=" + ocsTemp.split(":")[0]
                            + "&port=5000";
                } else {
                    realUrl = "p2p://" + newUrl + "?user=" + Parameter.get("user") + "&tid=" + Parameter.get("terminal_id") + "&sid=" + mediaBean.getId() + "&type=" + Parameter.get("terminal_type")
                            + "&token=" + token + "&ois=" + ocsTemp.split(":")[0] + "&port=5000";
                }
            } else if (protocol.equalsIgnoreCase("hls")) {
                if (urlBean.getVideoFormat() == 0) {
                    realUrl = "http://" + ocsTemp.replace("5001", "5000/") + newUrl
                            + ".m3u8?" + "protocal=hls&user=" + Parameter.get("user")
                            + "&tid=" + Parameter.get("terminal_id") + "&sid=" + mediaBean.getId()
                            + "&serial=" + urlBean.getSerial() + "&quality=" + urlBean.getQuality() + "&token=" + token;
                } else if (urlBean.getVideoFormat() == 1) {
                    realUrl = "http://" + ocsTemp.replace("5001", "5000/") + newUrl
                            + ".mp4?" + "protocal=mp4&user=" + Parameter.get("user")
                            + "&tid=" + Parameter.get("terminal_id") + "&sid=" + mediaBean.getId()
                            + "&serial=" + urlBean.getSerial() + "&quality=" + urlBean.getQuality() + "&token=" + token;
                } else {
                    realUrl = "http://" + ocsTemp.replace("5001", "5000/") + newUrl
                            + ".mp4?" + "protocal=hls&user=" + Parameter.get("user")
                            + "&tid=" + Parameter.get("terminal_id") + "&sid=" + mediaBean.getId()
                            + "&serial=" + urlBean.getSerial() + "&quality=" + urlBean.getQuality() + "&token=" + token;
                }
            } else if (protocol.equalsIgnoreCase("http")) {
                realUrl = "http://" + ocsTemp.replace("5001", "5000/") + newUrl + ".ts?protocal=http&user=" + Parameter.get("user")
                        + "&tid=" + Parameter.get("terminal_id") + "&sid=" + mediaBean.getId() + "&type=" + Parameter.get("terminal_type")
                        + "&token=" + token;
                // The http address returns here, so it never gets the playseek, category or type
                // parameters added below.
                return realUrl;
            }

            // An EPG entry wins over startTime, and its millisecond bounds are cut to whole
            // seconds; 90000 and 150000 ms give "&playseek=90-150". startTime is appended only
            // when positive.
            if (epg != null) {
                realUrl += "&playseek=" + (epg.getUtcMs() / 1000) + "-" + (epg.getEndUtcMs() / 1000);
            } else if (startTime > 0) {
                realUrl += "&playseek=" + startTime;
            }

            // 添加分类id参数
            if (mediaBean.getType() == 16 || mediaBean.getType() == 4) {
                // Only the first category id is sent, and a null or empty list adds nothing.
                List<Integer> ids = mediaBean.getCategoryIds();
                if (ids != null && ids.size() > 0) {
                    realUrl += "&categoryIds=" + ids.get(0);
                }
            }

            realUrl += "&type=3";
            return realUrl;
        } else {
            return urlBean.getUrl();
        }
    }

    public static String getBannerPlayUrl(String sid, int quality, int serial, int meta, int type, String categoryIds, int videoFormat, String url, Context ct) {
        // Throwaway beans carry the loose values so the shared builder below can be reused.
        UrlBean u = new UrlBean();
        u.setUrl(url);
        u.setSerial(serial);
        u.setQuality(quality);
        u.setVideoFormat(videoFormat);

        MediaBean bean = new MediaBean();
        bean.setType(type);
        bean.setId(sid);
        bean.setMeta(meta);
        List<Integer> ids = null;
        if (!TextUtils.isEmpty(categoryIds)) {
            // Ids are slash-separated, and a piece that does not parse is stored as -1, so
            // "12/x/7" becomes [12, -1, 7]. An empty string leaves the list null, which adds no
            // categoryIds parameter.
            String[] strArray = categoryIds.split("/");
            ids = new ArrayList<>();
            for (int i = 0; i < strArray.length; i++) {
                int id = -1;
                try {
                    id = Integer.parseInt(strArray[i]);
                } catch (Exception e) {
                }
                ids.add(id);
            }
        }
        bean.setCategoryIds(ids);
        // There is no EPG entry, startTime is 0 and isAddIp is false, so no playseek is added and
        // the configured protocol decides the address form.
        return UrlUtil.mopUrl2RealUrl(bean, u, null, 0, false, ct);
    }

    public static String lookBackUrlToRealUrl(MediaBean mediaBean, UrlBean urlBean, EPGBean epgBean, int startTime) {
        if (mediaBean == null || urlBean == null) {
            Timber.e("lookBackUrlToRealUrl() error: mediaBean==null || urlBean==null");
            return null;
        }
        // Both the server address and the token must be present, because each is written straight
        // into the address.
        if (TextUtils.isEmpty(SoapClient.getOcs()) || TextUtils.isEmpty(SoapClient.getOcsToken())) {
            Timber.e("lookBackUrlToRealUrl() error: ocs==null || token==null");
            return null;
        }
        int quality = urlBean.getQuality();
        // A quality of 0 is sent as 3.
        if (quality == 0) {
            quality = 3;
        }

        // The media id serves both as the path name and as sid, and the server address gets the
        // same "5001" to "5000/" rewrite as in mopUrl2RealUrl.
        String url = "http://" + SoapClient.getOcs().replace("5001", "5000/") + mediaBean.getId() + ".m3u8?";
        url += "protocal=hls&user=" + Parameter.getUser() + "&tid=" + Parameter.getTerminalId()
                + "&sid=" + mediaBean.getId() + "&type=" + Parameter.getTerminalType()
                + "&token=" + SoapClient.getOcsToken()
                + "&columnId=" + mediaBean.getColumnId()
                + "&quality=" + quality;

        // Seek parameters are added only for meta 0, with the EPG range taking precedence over a
        // positive startTime.
        if (mediaBean.getMeta() == 0) {
            if (epgBean != null) {
                url += "&playseek=" + (epgBean.getUtcMs() / 1000) + "-" + (epgBean.getEndUtcMs() / 1000);
            } else if (startTime > 0) {
                url += "&playseek=" + startTime;
            }
        }

        Timber.i("lookBackUrlToRealUrl: url=" + url);
        return url;
    }
}
