package com.jalnotor.sdk.column;

import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches the child columns of a parent through MediaDataUtil and parses the JSON array reply into
 * ColumnBeans. Null means the request failed; an unparsable body gives an empty or partial list
 * instead.
 */
public class ColumnDataUtil {

    /**
     * The columns under pid: GET /epgs/{epg}/column/get?pid=..&lang=.., a JSON array of
     * {id, pid, title}. Null when the request fails.
     */
    public static List<ColumnBean> getSubColumns(int pid, String lang) {
        String json = MediaDataUtil.getJson("ColumnDataUtil getSubColumns()", Parameter.get("epg")
                + "/column/get?pid=" + pid + MediaDataUtil.param("lang", lang));
        if (json == null) {
            return null;
        }
        ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped; a missing id or pid reads as 0 and a
                // missing title as "".
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    ColumnBean bean = new ColumnBean();
                    bean.setId(obj.optInt("id"));
                    bean.setPid(obj.optInt("pid"));
                    bean.setTitle(obj.optString("title"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            Timber.e("getSubColumns() parse error " + e);
        }
        // If parsing stopped at an error, the list holds only the entries read before it.
        return list;
    }
}
