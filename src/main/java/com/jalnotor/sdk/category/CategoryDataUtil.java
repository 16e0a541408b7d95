/*
 * Fetches a column's category list and reads each object of the JSON array reply into a
 * CategoryBean. The query string is built from the filters, and optional ones are left out.
 */
package com.jalnotor.sdk.category;

import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class CategoryDataUtil {

    /**
     * GET /epgs/{epg}/category/get?columnid=..: a JSON array of {id, title, image, thumbnail,
     * extend}. seriesContent and sort are left out when -1, the strings when empty. Null when
     * the request fails.
     */
    public static ArrayList<CategoryBean> get(int columnId, String lang, String categoryIds,
            int seriesContent, int sort, String area, String year) {
        // For columnId 12, seriesContent -1 and sort 3, the path is
        // "{epg}/category/get?columnid=12" plus the lang and categoryids parts, then "&sort=3"
        // with no seriescontent, then area and year.
        String path = Parameter.get("epg") + "/category/get?columnid=" + columnId
                + MediaDataUtil.param("lang", lang) + MediaDataUtil.param("categoryids", categoryIds)
                + (seriesContent != -1 ? "&seriescontent=" + seriesContent : "")
                + (sort != -1 ? "&sort=" + sort : "")
                + MediaDataUtil.param("area", area) + MediaDataUtil.param("year", year);
        String json = MediaDataUtil.getJson("CategoryDataUtil get()", path);
        if (json == null) {
            return null;
        }
        ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
        try {
            // A parse error keeps the beans read so far, and a body that is not a JSON array gives
            // an empty list. Callers can tell a failed request (null) from an unusable reply
            // (empty).
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not objects are skipped; missing id reads as 0 and missing
                // strings as "".
                if (obj != null) {
                    CategoryBean bean = new CategoryBean();
                    bean.setId(obj.optInt("id"));
                    bean.setTitle(obj.optString("title"));
                    bean.setImage(obj.optString("image"));
                    bean.setThumbnail(obj.optString("thumbnail"));
                    bean.setExtendBean(MediaDataUtil.parseExtend(obj.optJSONObject("extend")));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            Timber.e("get() parse error " + e);
        }
        return list;
    }
}
