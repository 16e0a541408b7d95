/*
 * Builds EPGS URLs, fetches bare JSON bodies and maps them onto MediaBean, MediaListBean,
 * MCategoryBean, UrlBean and ExtendBean. getJson is the single HTTP path, also used by EPGHelper,
 * HotWordDataUtil and LiveImageDataUtil. It appends the EPGS token, logs the URL with the token
 * masked and returns null on any failure. Query strings are assembled with param(), which drops
 * empty values, so optional filters can be passed as null. The parsers use opt lookups, so absent
 * keys become 0, false, "" or null instead of errors.
 */
package com.jalnotor.sdk.media;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.category.ExtendBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.PlaybackDataUtil;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 媒资数据: list, detail, search and relates from the EPGS server (bare JSON, no envelope).
 */
public class MediaDataUtil {

    private static final String TAG = "MediaDataUtil";

    /**
     * GET http://{epgs}/epgs/{pathAndQuery} plus token={epgs token}. Returns the body, or null when the
     * EPGS host or token is empty, the status is not 200, or the body is empty or "invalid…".
     */
    public static String getJson(String tag, String pathAndQuery) {
        // Checking both values first means no request goes out without a host and a token, and the
        // caller gets null.
        if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
            Timber.e(tag + " epgs=" + SoapClient.getEpgs() + ", epgsToken empty=" + TextUtils.isEmpty(SoapClient.getEpgsToken()));
            return null;
        }
        String url = "http://" + SoapClient.getEpgs() + "/epgs/" + pathAndQuery
                + (pathAndQuery.indexOf('?') < 0 ? "?" : "&") + "token=" + SoapClient.getEpgsToken();
        // The token is masked with *** only in the logged copy, and url itself is sent unchanged.
        Timber.i(tag + " url=" + url.replace(SoapClient.getEpgsToken(), "***"));
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            HttpResponse httpResponse = httpHelper.doGet(url);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                // EntityUtils decodes with the charset the entity declares and falls back to UTF-8
                // when none is given.
                String json = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                // A body starting with "invalid" counts as a failure and ends in null, the same as
                // an empty body.
                if (!TextUtils.isEmpty(json) && !json.startsWith("invalid")) {
                    return json;
                }
            } else {
                Timber.e(tag + " response=" + (httpResponse == null ? null : httpResponse.getStatusLine()));
            }
        } catch (Exception e) {
            // The error text is the tag followed directly by the exception text, with no
            // separator. Null is returned after the finally block.
            SoapClient.addEpgsError(tag + e.toString());
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the body, so each call opens and
            // closes its own HttpHelper.
            httpHelper.disconnect();
        }
        return null;
    }

    /**
     * "&name=value" with the value URL-encoded, or "" when the value is null or empty.
     */
    public static String param(String name, String value) {
        // An empty value leaves the parameter out entirely instead of sending "name=".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // For example, param("title", "a b") gives "&title=a+b", because URLEncoder turns
            // spaces into '+'.
            return "&" + name + "=" + URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            // An encoding failure drops this one parameter instead of throwing.
            return "";
        }
    }

    private static String epgPath() {
        // Every media request path starts with whatever Parameter.get("epg") returns, followed by
        // "/media/".
        return Parameter.get("epg") + "/media/";
    }

    static MediaListBean get(int columnId, String mediaIds, String categoryIds, String area,
            String tagIds, String year, String actor, String director, String title, String keyword,
            String sort, int pageIndex, int pageSize, String lang, String all, int vip) {
        // columnid, pageindex and pagesize are always sent, and the other filters only when
        // non-empty. vip is left out when it is -1.
        String path = epgPath() + "get?columnid=" + columnId + "&pageindex=" + pageIndex
                + "&pagesize=" + pageSize + param("lang", lang) + param("mediaids", mediaIds)
                + param("categoryids", categoryIds) + param("area", area) + param("tagids", tagIds)
                + param("year", year) + param("actor", actor) + param("director", director)
                + param("title", title) + param("keyword", keyword) + param("sort", sort)
                + param("all", all) + (vip != -1 ? "&vip=" + vip : "");
        // pageIndex and pageSize in the result are copied from the request, not read from the
        // reply.
        return parseMediaList(getJson(TAG + " get()", path), pageIndex, pageSize);
    }

    static MediaListBean search(String title, String actor, String director, String tag,
            String sort, int pageIndex, int pageSize, String lang) {
        // Unlike get(), search sends no column id and no vip or all flags. The paging is handled
        // the same way by parseMediaList.
        String path = epgPath() + "search?pageindex=" + pageIndex + "&pagesize=" + pageSize
                + param("lang", lang) + param("title", title) + param("actor", actor)
                + param("director", director) + param("tag", tag) + param("sort", sort);
        return parseMediaList(getJson(TAG + " search()", path), pageIndex, pageSize);
    }

    /**
     * The media with its episode addresses (urls), pageIndex/pageSize paging the episodes.
     */
    public static MediaBean detail(int columnId, String mediaId, int pageIndex, int pageSize,
            String serials, String lang) {
        String path = epgPath() + "detail?columnid=" + columnId + param("mediaid", mediaId)
                + "&pageindex=" + pageIndex + "&pagesize=" + pageSize + param("serials", serials)
                + param("lang", lang);
        String json = getJson(TAG + " detail()", path);
        try {
            // The detail reply is a single media object, not a list envelope. A JSON error gives
            // null, and so does a failed request.
            return json == null ? null : parseMedia(new JSONObject(json));
        } catch (Exception e) {
            Timber.e(TAG + " detail() parse error " + e);
            return null;
        }
    }

    public static List<MediaBean> getRelates(int columnId, String mediaId, int number, String lang,
            String tagIds, String all) {
        // number is always sent. The reply is a bare JSON array of media objects.
        String path = epgPath() + "relates?columnid=" + columnId + param("mediaid", mediaId)
                + "&number=" + number + param("lang", lang) + param("tagids", tagIds) + param("all", all);
        String json = getJson(TAG + " getRelates()", path);
        try {
            return json == null ? null : parseMedias(new JSONArray(json));
        } catch (Exception e) {
            Timber.e(TAG + " getRelates() parse error " + e);
            return null;
        }
    }

    /**
     * Expects an object with pagecount, totalcount and list. A missing list gives an empty list
     * through parseMedias, not null, while a body that is not an object gives null.
     */
    private static MediaListBean parseMediaList(String json, int pageIndex, int pageSize) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            MediaListBean bean = new MediaListBean();
            bean.setPageindex(pageIndex);
            bean.setPagesize(pageSize);
            bean.setPagecount(obj.optInt("pagecount"));
            bean.setTotalcount(obj.optInt("totalcount"));
            bean.setList(parseMedias(obj.optJSONArray("list")));
            return bean;
        } catch (Exception e) {
            Timber.e(TAG + " parseMediaList error " + e);
            return null;
        }
    }

    private static ArrayList<MediaBean> parseMedias(JSONArray array) {
        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
        // The null check sits in the loop condition, so a null array yields an empty list.
        // Elements that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(parseMedia(obj));
            }
        }
        return list;
    }

    /**
     * Each field falls back to 0, "" or false when its key is absent, so a missing id gives "" and
     * not null. Nested arrays and objects are handled after the flat fields.
     */
    static MediaBean parseMedia(JSONObject obj) {
        MediaBean bean = new MediaBean();
        bean.setId(obj.optString("id"));
        bean.setTitle(obj.optString("title"));
        bean.setColumnId(obj.optInt("columnId"));
        bean.setMeta(obj.optInt("meta"));
        bean.setType(obj.optInt("type"));
        bean.setImage(obj.optString("image"));
        bean.setThumbnail(obj.optString("thumbnail"));
        bean.setPoster(obj.optString("poster"));
        bean.setDescription(obj.optString("description"));
        bean.setActor(obj.optString("actor"));
        bean.setArea(obj.optString("area"));
        bean.setYear(obj.optInt("year"));
        bean.setCategory(obj.optString("category"));
        bean.setCategoryIds(parseInts(obj.optJSONArray("categoryIds")));
        bean.setScore(obj.optInt("score"));
        bean.setPrice(obj.optInt("price"));
        bean.setIsPay(obj.optInt("isPay"));
        bean.setConsumeType(obj.optInt("consumeType"));
        bean.setIsShare(obj.optInt("isShare"));
        bean.setIs1080p(obj.optInt("is1080p"));
        bean.setIsHide(obj.optInt("isHide"));
        bean.setSupportPlayback(obj.optInt("supportPlayback"));
        bean.setPlayCount(obj.optLong("playCount"));
        bean.setDuration(obj.optLong("duration"));
        bean.setTimeLen(obj.optInt("timeLen"));
        bean.setPagecount(obj.optInt("pagecount"));
        bean.setTotalSerial(obj.optInt("totalSerial"));
        bean.setCurSerial(obj.optInt("curSerial"));
        bean.setmVodSubTitle(obj.optString("subTitle"));
        bean.setmBackImgUrl(obj.optString("backImgUrl"));
        // For example, ["hd","sd"] gives {"hd","sd"}. Elements that are not strings are converted
        // to text by optString.
        JSONArray quality = obj.optJSONArray("quality");
        if (quality != null) {
            String[] q = new String[quality.length()];
            for (int i = 0; i < q.length; i++) {
                q[i] = quality.optString(i);
            }
            bean.setQuality(q);
        }
        JSONArray categories = obj.optJSONArray("categoryList");
        if (categories != null) {
            ArrayList<MCategoryBean> list = new ArrayList<MCategoryBean>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.optJSONObject(i);
                if (c != null) {
                    MCategoryBean cb = new MCategoryBean();
                    cb.setId(c.optInt("id"));
                    cb.setTitle(c.optString("title"));
                    cb.setDesc(c.optString("desc"));
                    cb.setIsPay(c.optInt("isPay"));
                    cb.setPrice(c.optInt("price"));
                    cb.setPlayModel(c.optInt("playModel"));
                    cb.setTotal(c.optInt("total"));
                    // parseExtend returns null when the category has no extend object.
                    cb.setExtendBean(parseExtend(c.optJSONObject("extend")));
                    list.add(cb);
                }
            }
            bean.setCategoryList(list);
        }
        JSONArray urls = obj.optJSONArray("urls");
        if (urls != null) {
            ArrayList<UrlBean> list = new ArrayList<UrlBean>();
            for (int i = 0; i < urls.length(); i++) {
                JSONObject u = urls.optJSONObject(i);
                if (u != null) {
                    UrlBean ub = new UrlBean();
                    ub.setUrl(u.optString("url"));
                    ub.setTitle(u.optString("title"));
                    ub.setThumbnail(u.optString("thumbnail"));
                    ub.setProvider(u.optString("provider"));
                    ub.setHdId(u.optString("hdId"));
                    ub.setSdId(u.optString("sdId"));
                    ub.setSerial(u.optInt("serial"));
                    ub.setQuality(u.optInt("quality"));
                    ub.setVideoFormat(u.optInt("videoFormat"));
                    ub.setDuration(u.optInt("duration"));
                    ub.setReleaseTime(u.optLong("releaseTime"));
                    ub.setIsfinal(u.optBoolean("isfinal"));
                    list.add(ub);
                }
            }
            bean.setUrls(list);
        }
        JSONArray ads = obj.optJSONArray("ads");
        if (ads != null) {
            // The JSON array is turned back into text and handed to Gson. The anonymous TypeToken
            // subclass keeps the List<AdBean> element type, which a plain List class literal would
            // lose.
            List<AdBean> list = new Gson().fromJson(ads.toString(), new TypeToken<List<AdBean>>() {}.getType());
            bean.setAds(list);
        }
        JSONObject record = obj.optJSONObject("record");
        if (record != null) {
            // Parsing of the record object is delegated to PlaybackDataUtil. Media without a
            // record keep a null mRecordBean.
            bean.setmRecordBean(PlaybackDataUtil.parseJsonToRecordBean(record));
        }
        return bean;
    }

    /**
     * The "extend" object of a category: ExtendBean's fields under their own names.
     */
    public static ExtendBean parseExtend(JSONObject e) {
        // A null input gives null, which is how MCategoryBean ends up with a null extendBean.
        if (e == null) {
            return null;
        }
        ExtendBean bean = new ExtendBean();
        bean.setfFlag(e.optInt("fFlag"));
        bean.setConsumeType(e.optInt("consumeType"));
        bean.setPrice(e.optInt("price"));
        bean.setIsShare(e.optInt("isShare"));
        bean.setScore(e.optInt("score"));
        bean.setAreaIds(parseInts(e.optJSONArray("areaIds")));
        bean.setTagIds(parseInts(e.optJSONArray("tagIds")));
        bean.setCategoryIds(parseInts(e.optJSONArray("categoryIds")));
        bean.setPlayModel(e.optInt("playModel"));
        bean.setIsPay(e.optInt("isPay"));
        bean.setIs1080p(e.optInt("is1080p"));
        bean.setTotal(e.optInt("total"));
        bean.setArea(e.optString("area"));
        bean.setCategory(e.optString("category"));
        // year is stored as a string here, while MediaBean reads its own year with optInt.
        bean.setYear(e.optString("year"));
        bean.setGuest(e.optString("guest"));
        bean.setActor(e.optString("actor"));
        bean.setDirector(e.optString("director"));
        bean.setScreenwriter(e.optString("screenwriter"));
        return bean;
    }

    private static ArrayList<Integer> parseInts(JSONArray array) {
        // Returning null for an absent array lets callers tell absent from empty. For example,
        // [3,"x",5] gives [3,0,5], because optInt turns values that are not numbers into 0.
        if (array == null) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }
}
