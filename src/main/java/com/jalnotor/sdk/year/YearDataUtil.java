/*
 * Requests the year list and turns each JSON object in the reply into a YearBean.
 */
package com.jalnotor.sdk.year;

import com.jalnotor.sdk.media.MediaDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class YearDataUtil {

    /**
     * GET /epgs/year/list?lang=..: a JSON array of {id, name, year}; null when the request fails.
     */
    public static List<YearBean> get(String lang) {
        // The first '&' in the lang parameter text is removed, so the query follows '?' directly.
        String json = MediaDataUtil.getJson("YearDataUtil get()", "year/list?" + MediaDataUtil.param("lang", lang).replaceFirst("&", ""));
        if (json == null) {
            return null;
        }
        ArrayList<YearBean> list = new ArrayList<YearBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    YearBean bean = new YearBean();
                    // Missing fields give 0 or an empty name, the defaults of optInt and
                    // optString.
                    bean.setId(obj.optInt("id"));
                    bean.setName(obj.optString("name"));
                    bean.setYear(obj.optInt("year"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // A parse error returns what was read so far, which is empty if the reply was not an
            // array, so only a failed request gives null.
            Timber.e("get() parse error " + e);
        }
        return list;
    }
}
