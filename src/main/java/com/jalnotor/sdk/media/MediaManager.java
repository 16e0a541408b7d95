/*
 * Serves media list pages from a static in-memory map, then from serialized files, and only then
 * from MediaDataUtil, storing each fetched page in both layers. The cache key joins the column,
 * its SyncManager value, the EPGS address, the EPG template, every query argument and
 * LocalApplication.fFlags. A listener registered by init clears a column's entries and files when
 * its sync value changes. Without init, no files are used.
 */
package com.jalnotor.sdk.media;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.sync.OnColumnSyncListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.misavel.application.LocalApplication;
import com.misavel.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * 媒资管理. Media lists are cached in memory and under {dir}/misavel/media/, keyed by the request,
 * the EPGS host, the EPG template and the column's sync value, so a sync change (SyncManager)
 * makes them fetched again. Detail, search and relates always ask the server.
 */
public class MediaManager {

    /**
     * Null until init gets a directory; while it is null, get neither reads nor writes files and
     * the listener skips file deletion.
     */
    private static String mDirPath;
    /**
     * Guarded by synchronizing on itself; holds the original beans, which get never hands out,
     * since it returns copies.
     */
    private static final HashMap<String, MediaListBean> mListMap = new HashMap<String, MediaListBean>();

    private static final OnColumnSyncListener onSyncChangeListener = new OnColumnSyncListener() {
        @Override
        public void onColumnSyncChange(int columnId, int oldSync, int newSync) {
            // Map keys begin with the column id and '_', so for column 5 the prefix "5_" matches
            // that column's keys but not those of column 15 or 55.
            String prefix = columnId + "_";
            synchronized (mListMap) {
                Iterator<String> it = mListMap.keySet().iterator();
                while (it.hasNext()) {
                    if (it.next().startsWith(prefix)) {
                        it.remove();
                    }
                }
            }
            if (mDirPath != null) {
                // get names files host_columnId_hash, with host being the EPGS address before its
                // first colon, so this prefix selects only this column's files for the current
                // EPGS host.
                String host = SoapClient.getEpgs().split(":")[0] + "_" + prefix;
                File[] files = new File(mDirPath).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].getName().startsWith(host)) {
                        files[i].delete();
                    }
                }
            }
        }
    };

    public static void init(String dirPath) {
        if (dirPath != null) {
            mDirPath = (dirPath + "/misavel/media/").replaceAll("//", "/");
            new File(mDirPath).mkdirs();
        }
        SyncManager.addOnColumnSyncListener(MediaManager.class.getName(), onSyncChangeListener);
        Timber.i("init() mDirPath=" + mDirPath);
    }

    public static MediaListBean get(int columnId, String mediaIds, String categoryIds, String area,
            String tagIds, String year, String actor, String director, String title, String keyword,
            String sort, int pageIndex, int pageSize, String lang, String all, int vip) {
        // Including the sync value makes a synced column miss its old entries even before the
        // listener removes them.
        String key = columnId + "_" + SyncManager.get(columnId) + "_" + SoapClient.getEpgs() + "_"
                + Parameter.get("epg") + "_" + lang + "_" + mediaIds + "_"
                + categoryIds + "_" + area + "_" + tagIds + "_" + year + "_" + actor + "_" + director
                + "_" + title + "_" + keyword + "_" + sort + "_" + pageIndex + "_" + pageSize + "_"
                + all + "_" + vip + "_fFlags_" + LocalApplication.fFlags;
        String file = mDirPath == null ? null
                : mDirPath + SoapClient.getEpgs().split(":")[0] + "_" + columnId + "_" + key.hashCode();
        synchronized (mListMap) {
            MediaListBean bean = mListMap.get(key);
            if (bean != null) {
                Timber.i("get() hit on memory, key=" + key);
                return copy(bean);
            }
        }
        MediaListBean bean = null;
        // On a memory miss the disk file is tried first; only when there is none, or it reads as
        // null, is the server asked, and a fresh reply is saved to disk.
        if (file != null && new File(file).isFile()) {
            bean = (MediaListBean) Tools.read(file);
        }
        if (bean == null) {
            bean = MediaDataUtil.get(columnId, mediaIds, categoryIds, area, tagIds, year, actor,
                    director, title, keyword, sort, pageIndex, pageSize, lang, all, vip);
            if (bean != null && file != null) {
                Tools.save(bean, file);
            }
        }
        // Whichever source produced the bean, it goes into memory so the next identical call is
        // answered from the map.
        if (bean != null) {
            synchronized (mListMap) {
                mListMap.put(key, bean);
            }
        }
        return bean == null ? null : copy(bean);
    }

    // callers may change the list they get, the cached one stays as it was
    private static MediaListBean copy(MediaListBean bean) {
        MediaListBean ret = new MediaListBean();
        ret.setPagecount(bean.getPagecount());
        ret.setTotalcount(bean.getTotalcount());
        // The new ArrayList holds the same MediaBean objects, so adding or removing items leaves
        // the cache intact but changes made to an item itself are shared.
        ret.setList(bean.getList() == null ? null : new ArrayList<MediaBean>(bean.getList()));
        return ret;
    }

    public static MediaBean detail(int columnId, String mediaId, int pageIndex, int pageSize,
            String serials, String lang) {
        return MediaDataUtil.detail(columnId, mediaId, pageIndex, pageSize, serials, lang);
    }

    public static List<MediaBean> getRelates(int columnId, String mediaId, int number, String lang,
            String tagIds, String all) {
        return MediaDataUtil.getRelates(columnId, mediaId, number, lang, tagIds, all);
    }

    public static MediaListBean search(String title, String actor, String director, String tag,
            String sort, int pageIndex, int pageSize, String lang) {
        return MediaDataUtil.search(title, actor, director, tag, sort, pageIndex, pageSize, lang);
    }
}
