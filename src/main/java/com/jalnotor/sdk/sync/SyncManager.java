/*
 * Keeps each column's latest sync value in a static map guarded by the class lock, so get()
 * answers from memory and returns 0 for every column before any data arrives. init() loads the
 * saved map and starts one daemon timer that calls refresh() at once and then every POLL_MS.
 * refresh() merges the reply, saves the map and then calls the listeners on the timer thread while
 * holding neither lock.
 */
package com.jalnotor.sdk.sync;

import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.utils.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 栏目同步值管理. The EPGS server keeps a sync counter per column that grows whenever the
 * column's content changes; the managers put it into their cache keys. The values are polled
 * from GET /epgs/{epg}/column/sync (a JSON array of {columnId, sync}), kept in
 * {dir}/misavel/sync/sync across restarts, and each change is handed to the listeners.
 */
public class SyncManager {

    /**
     * Two minutes, 120000 ms, between polls.
     */
    private static final long POLL_MS = 2 * 60 * 1000;

    /**
     * Keyed by a name the caller chooses, so a second listener under the same key replaces the
     * first. It has its own lock, so registering never waits on the map lock.
     */
    private static final HashMap<String, OnColumnSyncListener> mListeners = new HashMap<String, OnColumnSyncListener>();
    private static HashMap<Integer, Integer> mSyncMap = new HashMap<Integer, Integer>();
    /**
     * Null until init() gets a directory; while it is null, refresh() keeps values in memory only.
     */
    private static String mFilePath;
    private static Timer mTimer;

    public static synchronized void init(String dirPath) {
        if (dirPath != null) {
            // Doubled slashes are folded: "/data/" gives "/data//misavel/sync/" and then
            // "/data/misavel/sync/".
            String dir = (dirPath + "/misavel/sync/").replaceAll("//", "/");
            new File(dir).mkdirs();
            mFilePath = dir + "sync";
            Object saved = Tools.read(mFilePath);
            // Anything other than a HashMap, such as nothing saved yet, leaves the current map in
            // place.
            if (saved instanceof HashMap) {
                mSyncMap = (HashMap<Integer, Integer>) saved;
            }
        }
        if (mTimer == null) {
            mTimer = new Timer("SyncManager", true);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            }, 0, POLL_MS);
        }
    }

    public static void addOnColumnSyncListener(String key, OnColumnSyncListener listener) {
        synchronized (mListeners) {
            mListeners.put(key, listener);
        }
    }

    /**
     * The last known sync value of the column, 0 when the server has not named it.
     */
    public static synchronized int get(int columnId) {
        Integer sync = mSyncMap.get(columnId);
        return sync == null ? 0 : sync;
    }

    private static void refresh() {
        String json = MediaDataUtil.getJson("SyncManager refresh()", Parameter.get("epg") + "/column/sync");
        if (json == null) {
            return;
        }
        HashMap<Integer, int[]> changes = new HashMap<Integer, int[]>();
        try {
            JSONArray array = new JSONArray(json);
            synchronized (SyncManager.class) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    // optInt gives 0 for a missing or non-numeric field, so such an entry is
                    // stored under column 0 or with sync 0.
                    int columnId = obj.optInt("columnId");
                    int sync = obj.optInt("sync");
                    Integer old = mSyncMap.put(columnId, sync);
                    // A column seen for the first time is stored without a report; only a changed
                    // value is reported, e.g. stored 5 and server 6 gives {5, 6}. Columns missing
                    // from the reply keep their old value.
                    if (old != null && old != sync) {
                        changes.put(columnId, new int[]{old, sync});
                    }
                }
                if (mFilePath != null) {
                    Tools.save(mSyncMap, mFilePath);
                }
            }
        } catch (Exception e) {
            Timber.e("refresh() parse error " + e);
            return;
        }
        for (Map.Entry<Integer, int[]> change : changes.entrySet()) {
            Timber.i("column " + change.getKey() + " sync " + change.getValue()[0] + " -> " + change.getValue()[1]);
            OnColumnSyncListener[] listeners;
            // Copied for each change, so listeners run without the lock and may register others.
            synchronized (mListeners) {
                listeners = mListeners.values().toArray(new OnColumnSyncListener[0]);
            }
            for (OnColumnSyncListener listener : listeners) {
                listener.onColumnSyncChange(change.getKey(), change.getValue()[0], change.getValue()[1]);
            }
        }
    }
}
