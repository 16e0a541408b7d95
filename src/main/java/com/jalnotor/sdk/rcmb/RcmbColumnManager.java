/*
 * Serves item lists for the home and VIP recommendation columns from a chain of sources. It checks
 * an in-memory map first, then the server via RcmbColumnDataUtil, then a file under the directory
 * set by init, then the RecommendSharePerfer store. A server hit refreshes all three caches. Keys
 * combine the language from Parameter with LocalApplication.fFlags, and VIP keys carry an extra
 * prefix. Callers receive clones, so the cached lists keep their own length.
 */
package com.jalnotor.sdk.rcmb;

import com.jalnotor.sdk.param.Parameter;
import com.misavel.application.LocalApplication;
import com.misavel.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class RcmbColumnManager {

    private static String mDirPath;
    private static final String PATH_SUFFIX = "/misavel/rcmb_column_list/";

    private static final Object mSyncObject = new Object();

    private static final String VIP_COLUMN_CACHE_PREFIX = "_vip_";


    private static String mCurLang;

    /**
     * * init, config path of rcmb column data save
     */
    public static void init(String basePath, String curLang) {
        // File cache paths are mDirPath plus the key, so they depend on init having run.
        // replaceAll collapses doubled slashes: base "/data/" gives "/data//misavel/..." and then
        // "/data/misavel/rcmb_column_list/".
        if (basePath != null && !basePath.equalsIgnoreCase(mDirPath)) {
            mDirPath = basePath + PATH_SUFFIX;
            mDirPath = mDirPath.replaceAll("//", "/");
            File f = new File(mDirPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        if (curLang != null && !curLang.equals(mCurLang)) {
            mCurLang = curLang;
        }

        Timber.i("RcmbManager init() mDirPath=" + mDirPath);
    }


    public static ArrayList<RcmbColumnItemBean> getLast() {
        ArrayList<RcmbColumnItemBean> list = RecommendSharePerfer.getHomeColumn();
        if (list != null && list.size() > 0) {
            // A non-empty list comes back as a shallow copy; a null or empty list is returned as
            // is.
            return (ArrayList<RcmbColumnItemBean>) list.clone();
        }
        return list;
    }


    public static ArrayList<RcmbColumnItemBean> getVipColumnItemBeans() {
        //获取VIP栏目数据

        ArrayList<RcmbColumnItemBean> retlist = null;

        // Example: language en with fFlags 3 gives the key _vip_en_fFlags_3, used both as the map
        // key and as the file name.
        String key = VIP_COLUMN_CACHE_PREFIX + Parameter.getLanguage() + "_fFlags_" + LocalApplication.fFlags;
        synchronized (mSyncObject) {
            retlist = map.get(key);

            if (retlist != null && retlist.size() > 0) {
                Timber.i("getVipColumnItemBeans() hit on memory cache!!!");
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        // The server request runs while holding mSyncObject, so callers of either getter wait for
        // it. The memory check sits in a separate block, so two callers that both miss can each
        // fetch.
        synchronized (mSyncObject) {
            retlist = RcmbColumnDataUtil.getVipColumnItembeanByV3();

            if (retlist != null && retlist.size() > 0) {
                Timber.i("getRcmbColumnItemBeans() get from sever success!!!");
                //此处数据是与语言相关的，做一次缓存
                map.put(key, retlist);
                Tools.save(retlist, mDirPath + key);
                //最后一次展示给用户的数据 缓存到本地
                RecommendSharePerfer.saveVIPColumns(retlist);
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        // The file and the stored list are read only when the server returns nothing. They are not
        // copied into the memory map.
        synchronized (mSyncObject) {
            retlist = (ArrayList<RcmbColumnItemBean>) Tools.read(mDirPath + key);
            if (retlist != null && retlist.size() > 0) {
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        synchronized (mSyncObject) {
            retlist = RecommendSharePerfer.getVIPColumns();
            if (retlist != null && retlist.size() > 0) {
            return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        return null;
    }

    /**
     * Holds home and VIP lists together, with the VIP prefix keeping their keys apart. It is read
     * and written only inside mSyncObject blocks.
     */
    private static HashMap<String, ArrayList<RcmbColumnItemBean>> map = new HashMap<String, ArrayList<RcmbColumnItemBean>>();

    public static ArrayList<RcmbColumnItemBean> getRcmbColumnItemBeans() {
        //获取首页栏目数据
        String key = Parameter.getLanguage() + "_fFlags_" + LocalApplication.fFlags;

        ArrayList<RcmbColumnItemBean> retlist = null;
        synchronized (mSyncObject) {
            retlist = map.get(key);

            if (retlist != null && retlist.size() > 0) {
                Timber.i("getRcmbColumnItemBeans() hit on memory cache!!!");
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        synchronized (mSyncObject) {
            retlist = RcmbColumnDataUtil.getRcmbItemColumnBeanByV3();

            if (retlist != null && retlist.size() > 0) {
                Timber.i("getRcmbColumnItemBeans() get from sever success!!!");
                //此处数据是与语言相关的，做一次缓存
                map.put(key, retlist);
                Tools.save(retlist, mDirPath + key);
                //最后一次展示给用户的数据 缓存到本地
                RecommendSharePerfer.saveHomeColumn(retlist);
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        synchronized (mSyncObject) {
            retlist = (ArrayList<RcmbColumnItemBean>) Tools.read(mDirPath + key);
            if (retlist != null && retlist.size() > 0) {
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        synchronized (mSyncObject) {
            retlist = RecommendSharePerfer.getHomeColumn();
            if (retlist != null && retlist.size() > 0) {
                return (ArrayList<RcmbColumnItemBean>) retlist.clone();
            }
        }
        return null;
    }
}
