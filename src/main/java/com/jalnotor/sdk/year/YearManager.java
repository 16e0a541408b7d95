/*
 * Caches each year list under a key made of the EPGS host and the language, and hands out copies.
 */
package com.jalnotor.sdk.year;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 年份缓存, per EPGS host and language; empty results are asked again.
 */
public class YearManager {

    private static final HashMap<String, ArrayList<YearBean>> map = new HashMap<String, ArrayList<YearBean>>();

    public static ArrayList<YearBean> get(String lang) {
        String key = SoapClient.getEpgs().split(":")[0] + "_" + lang;
        synchronized (map) {
            ArrayList<YearBean> list = map.get(key);
            if (list != null && list.size() > 0) {
                // Shallow clone: callers may reorder the list, but the YearBean objects are
                // shared.
                return (ArrayList<YearBean>) list.clone();
            }
        }
        // Fetched outside the lock, so two concurrent misses may both fetch; the last put wins.
        List<YearBean> years = YearDataUtil.get(lang);
        if (years == null || years.isEmpty()) {
            return null;
        }
        ArrayList<YearBean> list = new ArrayList<YearBean>(years);
        synchronized (map) {
            map.put(key, list);
        }
        return (ArrayList<YearBean>) list.clone();
    }
}
