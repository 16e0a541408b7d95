/*
 * Registers, at most once, an observer on MessageSubjectImpl whose notifyEpgChange empties
 * EPGManager's memory and file cache. It also fetches one time window of a channel's guide through
 * MediaDataUtil.getJson and turns the JSON array into EPGBean objects. EPGManager.getDay calls
 * request for each local day it has not cached yet.
 */
package com.jalnotor.sdk.epg;

import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.observer.MessageObServer;
import com.jalnotor.sdk.subjectImpl.MessageSubjectImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches programme guides for EPGManager, and drops its cache when the login reports another
 * EPG template (MessageSubjectImpl.notice).
 */
public class EPGHelper {

    private static boolean mInit;

    public static synchronized void init() {
        if (mInit) {
            return;
        }
        // The flag is set under the class lock before attaching, so a second init call returns
        // early and no second observer is added.
        mInit = true;
        MessageSubjectImpl.getMessageSubjectImplInstance().attach(new MessageObServer() {
            @Override
            public void notifyEpgChange(String epgId) {
                Timber.i("epg template changed to " + epgId);
                EPGManager.clear();
            }
        });
    }

    /**
     * GET /epgs/epg/get?startutc=..&endutc=..&mediaid=..&lang=.. (ms): a JSON array of
     * {title, startUtc, endUtc} of the programmes that overlap the window, in start order.
     */
    static ArrayList<EPGBean> request(String mediaId, long startUtc, long endUtc, String lang) {
        // The two times are appended as plain numbers, while mediaid and lang are added only when
        // they are non-empty, because param returns "" for empty values.
        String json = MediaDataUtil.getJson("EPGHelper request()", "epg/get?startutc="
                + startUtc + "&endutc=" + endUtc + MediaDataUtil.param("mediaid", mediaId)
                + MediaDataUtil.param("lang", lang));
        if (json == null) {
            // Null means the request itself failed. An empty list means no programmes were
            // returned, and EPGManager.getDay does not cache that result.
            return null;
        }
        ArrayList<EPGBean> list = new ArrayList<EPGBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Elements that are not objects are skipped, and missing keys read as "" or 0
                // through optString and optLong.
                if (obj != null) {
                    EPGBean bean = new EPGBean();
                    bean.setTitle(obj.optString("title"));
                    bean.setUtcMs(obj.optLong("startUtc"));
                    bean.setEndUtcMs(obj.optLong("endUtc"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // A parse error keeps the beans read before it, so the caller can get a partial or
            // empty list instead of null.
            Timber.e("request() parse error " + e);
        }
        return list;
    }
}
