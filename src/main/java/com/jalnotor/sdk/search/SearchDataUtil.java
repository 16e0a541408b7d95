/*
 * Supplies the three search data sources for the SDK. Hot words come straight from the hot-word
 * utility. History is read as plain strings from the local database and wrapped into SearchBean
 * objects. Media search is handed to the media manager, and only the list of its result is passed
 * back. History and search return null, not an empty list, when their source yields null, so
 * callers must check for null before iterating.
 */
package com.jalnotor.sdk.search;

import android.content.Context;

import com.jalnotor.sdk.hotWord.HotWordBean;
import com.jalnotor.sdk.hotWord.HotWordDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.base.db.DBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索数据源工具类
 */

public class SearchDataUtil {

    private static final boolean DEBUG = true;

    /**
     * 获取热搜词
     * @return 结果集
     */
    public static List<HotWordBean> getHotSearch(int page) {
        return HotWordDataUtil.getHotWord(page);
    }

    /**
     * 获取历史搜索
     * @return 结果集
     */
    public static List<SearchBean> getHistorySearch(Context context) {
        List<String> list = DBManager.getInstance(context).getSearchList();
        // A null list from the database is passed on as null rather than turned into an empty
        // list.
        if (list != null) {
            return parseHistoryString(list);
        }
        return null;
    }

    /**
     * 获取搜索 结果
     * @param search 搜索内容
     * @return result
     */
    public static List<MediaBean> search(String search, int page) {
        // The same query fills the first three arguments, with null as the fourth, sort key
        // "time", page size 10 and the current language, so page 2 asks for items 11 to 20.
        MediaListBean mediaListBean = MediaManager.search(search, search, search, null, "time" , page, 10, Parameter.getLanguage());
        if (mediaListBean != null) {
            return mediaListBean.getList();
        }
        return null;
    }

    /**
     * 解析热搜数据
     * @param json json
     * @return 结果集
     */
    private static List<SearchBean> parseHotSearchJson(String json) {
        // Expects a JSON array of objects that each have a "title" key. Any JSONException,
        // including a missing title, is printed and gives null rather than a partial list.
        if (json!= null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                List<SearchBean> list = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            SearchBean searchBean = new SearchBean(jsonObject.getString("title"));
                            list.add(searchBean);
                        }
                    }
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keeps the database order and any duplicates, one bean per string; a null entry becomes a
     * bean with a null title.
     */
    private static List<SearchBean> parseHistoryString(List<String> list) {
        if (list != null) {
            List<SearchBean> beanList = new ArrayList<>();
            for (String title :
                    list) {
                SearchBean searchBean = new SearchBean(title);
                beanList.add(searchBean);
            }
            return beanList;
        }
        return null;
    }
}
