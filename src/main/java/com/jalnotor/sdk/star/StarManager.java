/*
 * Caches StarDataUtil results in a static map keyed by the MD5 of the exact name string, so each
 * distinct string reaches the server until one fetch succeeds. Callers always receive a shallow
 * clone of the cached list.
 */
package com.jalnotor.sdk.star;

import com.misavel.utils.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * 演员信息缓存
 */
public class StarManager {
    // 用于缓存数据，以演员名字串的MD5为键
    private static HashMap<String, ArrayList<StarBean>> hashMap = new HashMap<String, ArrayList<StarBean>>();

    /**
     * 获取演员信息
     */
    public static ArrayList<StarBean> get(String starNames, int type) {
        if (starNames == null) {
            return null;
        }

        String key = Md5Util.stringMD5(starNames);
        // 1、从内存缓存中获取数据
        ArrayList<StarBean> list = hashMap.get(key);
        if (list != null && list.size() > 0) {
            Timber.i("get star, hit on memory cache!");
            // 从内存缓存获取到数据,clone返回新对象，防止对原对象进行修改
            return (ArrayList<StarBean>) list.clone();
        }

        list = StarDataUtil.get(starNames, type);

        // Null or empty results are not cached, so the next call with the same names queries the
        // server again.
        if (list != null && list.size() > 0) {
            Timber.i("get star from server success!");
            hashMap.put(key, list);
            return (ArrayList<StarBean>) list.clone();
        }

        // 条目为空，返回null
        return null;
    }
}
