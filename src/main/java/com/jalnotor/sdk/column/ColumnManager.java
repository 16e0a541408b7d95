/*
 * Resolves child column lists from an in-memory map, then a cache file, then the server through
 * ColumnDataUtil. The key joins the EPGS host, parent id, the parent's sync value and the
 * language, so a new sync value leaves old entries unused. refreshByChangeEPG empties the map and
 * deletes the files. Until init sets a directory, only the memory cache is used.
 */
package com.jalnotor.sdk.column;

import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.sync.SyncManager;
import com.misavel.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * 栏目管理. Column lists are cached in memory and under {dir}/misavel/column/, keyed by the parent
 * column's sync value; an EPG template or EPGS host change drops them all.
 */
public class ColumnManager {

    private static String mDirPath;
    private static String mCurLang;
    private static final HashMap<String, ArrayList<ColumnBean>> mColumnMap = new HashMap<String, ArrayList<ColumnBean>>();

    public static void init(String dirPath, String language) {
        if (dirPath != null) {
            // Collapses the doubled slash when dirPath ends in '/', so "/data/files/" becomes
            // "/data/files/misavel/column/"; mkdirs creates any missing parts.
            mDirPath = (dirPath + "/misavel/column/").replaceAll("//", "/");
            new File(mDirPath).mkdirs();
        }
        if (language != null) {
            mCurLang = language;
        }
        Timber.i("init() mDirPath=" + mDirPath);
    }

    public static ArrayList<ColumnBean> getByPid(int pid) {
        // With host "abc:8080", pid 1, sync value s and language "en", the key is "abc_1_s_en"; it
        // also serves as the cache file name.
        String key = SoapClient.getEpgs().split(":")[0] + "_" + pid + "_" + SyncManager.get(pid) + "_" + mCurLang;
        ArrayList<ColumnBean> list;
        synchronized (mColumnMap) {
            list = mColumnMap.get(key);
        }
        // The file is read only when memory holds nothing usable for the key.
        if ((list == null || list.isEmpty()) && mDirPath != null && new File(mDirPath + key).isFile()) {
            list = (ArrayList<ColumnBean>) Tools.read(mDirPath + key);
        }
        if (list == null || list.isEmpty()) {
            List<ColumnBean> columns = ColumnDataUtil.getSubColumns(pid, mCurLang);
            if (columns == null) {
                return null;
            }
            list = new ArrayList<ColumnBean>(columns);
            // Empty results are not saved to a file, so later calls fetch them again.
            if (mDirPath != null && !list.isEmpty()) {
                Tools.save(list, mDirPath + key);
            }
        }
        // The list found in the file or fetched from the server is put in memory, so the next call
        // for the same key skips the disk and the network.
        synchronized (mColumnMap) {
            mColumnMap.put(key, list);
        }
        // A copy is returned so callers cannot change the cached list.
        return (ArrayList<ColumnBean>) list.clone();
    }

    /**
     * The EPG template or the EPGS host changed: the cached columns belong to the old one.
     */
    public static void refreshByChangeEPG() {
        synchronized (mColumnMap) {
            mColumnMap.clear();
        }
        // Only entries directly inside the column directory are deleted; no directory set means
        // there are no files to remove.
        File[] files = mDirPath == null ? null : new File(mDirPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        Timber.i("refreshByChangeEPG() column cache cleared");
    }
}
