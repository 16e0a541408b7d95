/*
 * Persists crash records in the private "WelvilioCrashStore" shared preferences, where each value
 * is Base64 of DataCodec-encoded bytes, then "####", then the save time in milliseconds. saveCrash
 * collects a CrashLogBean through CrashCollector, stores it under the Crash id, and keeps it as
 * pendingCrashLog for getPendingCrashLog. saveCrashMap stores a map as JSON under its "cg" entry
 * in the same layout. loadCrash and loadAllCrashes split values back into bytes and timestamp to
 * build Crash objects, and removeCrash deletes an entry. saveCrash, removeCrash and the getAll
 * reads lock on the instance, but saveCrashMap does not.
 */
package com.welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welvilio.agent.android.harvest.crash.Crash;
import com.welvilio.agent.android.harvest.crash.CrashCollector;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.Serializer;
import com.google.gson.Gson;
import com.welvilio.log.LogFactory;
import com.welvilio.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash 保存和处理类
 */
public final class CrashStore {
    /**
     * Used as the log message when saveCrash fails.
     */
    private static String logTag = "BRSDK-CS";
    private final Logger logger = LogFactory.getLogger();
    /**
     * Captured once when the object is built; saveCrashMap looks the context up again instead.
     */
    private final Context context = ContextHolder.getContext();
    
    /**
     * Replaced on every saveCrash call, and set to null when CrashCollector returns null.
     */
    private CrashLogBean pendingCrashLog;

    public static CrashStore getInstance() {
        return CrashStoreHolder.instance;
    }

    /**
     * 根据key加载崩溃对象
     */
    public Crash loadCrash(final String key) {
        SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", 0);
        Map<String, ?> all;
        synchronized (this) {
            // Only the getAll snapshot is taken under the lock; parsing happens on the copy
            // outside it.
            all = prefs.getAll();
        }

        Object entry = all.get(key);

        // A missing key or a non-string value gives null.
        if (entry == null || !(entry instanceof String)) {
            return null;
        }

        try {
            // For "AAAA####123", values[0] is "AAAA" and the timestamp is 123; a value without
            // "####" makes values[1] throw, which is caught and gives null.
            String[] values = ((String) entry).split("####");
            long timestamp = Long.parseLong(values[1]);
            // Only Base64 is undone here; the bytes go to the Crash constructor as they are.
            byte[] serialized = Base64.decode(values[0], Base64.DEFAULT);
            return new Crash(key, serialized, timestamp);
        } catch (Exception e) {
            logger.error("Exception encountered while deserializing crash", e);
            return null;
        }
    }

    public void saveCrashMap(HashMap map) throws IOException {
        Context context = ContextHolder.getContext();
        SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Gson turns the map into a JSON object, whose bytes are then encoded and Base64-wrapped
        // like saveCrash data, so the same loaders can read it.
        String json = new Gson().toJsonTree(map).getAsJsonObject().toString();
        String data = Base64.encodeToString(DataCodec.encode(json.getBytes()), Base64.DEFAULT);
        long timestamp = System.currentTimeMillis();
        editor.putString((String) map.get("cg"), data + "####" + timestamp);
        editor.commit();
        logger.info("save crash key : " + (String) map.get("cg"));
        logger.info("Save crash success.");
    }


    /**
     * 保存crash
     */
    public boolean saveCrash(Crash crash) {
        synchronized (this) {
            // The stored data comes from CrashCollector, not from the crash argument; the crash
            // only supplies the key.
            pendingCrashLog = CrashCollector.collect();

            // When collection yields nothing, nothing is written and false is returned.
            if (pendingCrashLog == null) return false;
            try {
                SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", 0);
                SharedPreferences.Editor editor = prefs.edit();
                pendingCrashLog.setSt(pendingCrashLog.getSt());
                byte[] data = Serializer.toBytes(pendingCrashLog);
                String stringData = Base64.encodeToString(DataCodec.encode(data), Base64.DEFAULT);
                long timestamp = System.currentTimeMillis();
                editor.putString(crash.getId().toString(), stringData + "####" + timestamp);
                // commit writes before returning, so the entry is stored before the caller goes on
                // to chain or exit.
                editor.commit();
                logger.info("save crash key : " + crash.getId().toString());
                logger.info("Save crash success.");
                return true;
            } catch (Exception e) {
                logger.error(CrashStore.logTag, e);
                return false;
            }
        }
    }
    
    /**
     * The bean from the latest saveCrash, or null before any save.
     */
    public CrashLogBean getPendingCrashLog() {
        return pendingCrashLog;
    }

    /**
     * 根据key移除crash
     */
    public void removeCrash(final Crash crash) {
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Deletes the entry stored under crash.getKey(); a key that is not present leaves the
            // store unchanged.
            String key = crash.getKey();
            editor.remove(key);
            editor.commit();
            logger.info("remove crash key : " + crash.getKey());
        }
    }

    /**
     * 加载缓存的所有crash信息
     */
    public List<Crash> loadAllCrashes() {
        final SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", 0);
        List<Crash> loaded = new ArrayList<Crash>();
        Map<String, ?> all;
        synchronized (this) {
            all = prefs.getAll();
        }
        // Each malformed entry is logged and skipped, so one bad value does not stop the rest from
        // loading; the order follows the map's iteration.
        for (String key : all.keySet()) {
            Object entry = all.get(key);

            if (entry == null || !(entry instanceof String)) {
                continue;
            }

            try {
                String[] values = ((String) entry).split("####");
                long timestamp = Long.parseLong(values[1]);
                byte[] serialized = Base64.decode(values[0], Base64.DEFAULT);
                loaded.add(new Crash(key, serialized, timestamp));
            } catch (Exception e) {
                logger.error("Exception encountered while deserializing crash", e);

            }
        }

        return loaded;
    }
}
