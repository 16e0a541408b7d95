/*
 * Loads one page of hot search words from the EPGS server through MediaDataUtil.getJson and turns
 * the JSON array into HotWordBean objects.
 */
package com.jalnotor.sdk.hotWord;

import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class HotWordDataUtil {

    /**
     * GET /epgs/hotword/list?pageindex=..&lang=..: a JSON array of {id, name}; null when the
     * request fails.
     */
    public static List<HotWordBean> getHotWord(int page) {
        // The page index is always sent. lang is appended only when Parameter.getLanguage() is
        // non-empty.
        String json = MediaDataUtil.getJson("HotWordDataUtil getHotWord()", "hotword/list?pageindex=" + page
                + MediaDataUtil.param("lang", Parameter.getLanguage()));
        if (json == null) {
            return null;
        }
        List<HotWordBean> list = new ArrayList<HotWordBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Elements that are not objects are skipped. A missing id reads as 0 and a missing
                // name reads as "".
                if (obj != null) {
                    HotWordBean bean = new HotWordBean();
                    bean.setId(obj.optInt("id"));
                    bean.setName(obj.optString("name"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // The words read before the error are still returned, so an empty list can mean either
            // no words or a malformed reply.
            Timber.e("getHotWord() parse error " + e);
        }
        return list;
    }
}
