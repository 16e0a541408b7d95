/*
 * Loads the area filter list for a language and caches it per EPGS host and language. Only
 * non-empty results are cached, so an empty or failed fetch is tried again on the next call. Any
 * list returned is a copy, so callers changing it leave the cache untouched.
 */
package com.jalnotor.sdk.area;

import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 地区列表, from GET /epgs/area/list?lang=.. (a JSON array of {id, title}), cached per EPGS host
 * and language; empty results are asked again.
 */
public class AreaManager {

    /**
     * Guarded by synchronizing on the map itself; the network request runs outside the lock, so
     * two threads may fetch the same key at once and the later put wins.
     */
    private static final HashMap<String, ArrayList<AreaBean>> map = new HashMap<String, ArrayList<AreaBean>>();

    public static ArrayList<AreaBean> get(String lang) {
        // The port is dropped from the host, so "abc:8080" with lang "en" gives the key "abc_en".
        String key = SoapClient.getEpgs().split(":")[0] + "_" + lang;
        synchronized (map) {
            ArrayList<AreaBean> list = map.get(key);
            if (list != null && list.size() > 0) {
                return (ArrayList<AreaBean>) list.clone();
            }
        }
        // replaceFirst removes the leading '&' from the param result, so lang becomes the first
        // query parameter after '?'.
        String json = MediaDataUtil.getJson("AreaManager get()", "area/list?" + MediaDataUtil.param("lang", lang).replaceFirst("&", ""));
        if (json == null) {
            return null;
        }
        ArrayList<AreaBean> list = new ArrayList<AreaBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    AreaBean bean = new AreaBean();
                    bean.setId(obj.optInt("id"));
                    bean.setTitle(obj.optString("title"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            Timber.e("get() parse error " + e);
        }
        // A reply that fails to parse or has no object entries returns null and is not cached.
        if (list.isEmpty()) {
            return null;
        }
        synchronized (map) {
            map.put(key, list);
        }
        return (ArrayList<AreaBean>) list.clone();
    }
}
