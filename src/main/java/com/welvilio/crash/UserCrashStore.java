/*
 * Keeps user-defined crash records in the private "WelvilioUserCrashStore" preferences, using the
 * same value layout as CrashStore: Base64 of DataCodec-encoded bytes, "####", then the save time.
 * getInstance must be called with a Context before the instance methods, because it sets the
 * static preferences and the single shared editor they use; later calls ignore the context.
 * saveUserCrash stores a DefinedCrashLogBean under its cg value, loadUserCrashes rebuilds
 * UserCrash objects from each string entry, and removeUserCrash deletes by key.
 */
package com.welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welvilio.agent.android.harvest.crash.UserCrash;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.util.Serializer;
import com.welvilio.log.LogFactory;
import com.welvilio.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户自定义 Crash 保存和处理类
 */
public final class UserCrashStore {
    private static String logTag = "BRSDK-CS";
    private final Logger logger = LogFactory.getLogger();
    private static UserCrashStore instance;

    /**
     * Static and created once, by the first getInstance call that finds them unset.
     */
    private static SharedPreferences preferences;
    /**
     * One editor is reused for every save and remove, with each change followed by commit.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Filled by addKey and not read anywhere in this class; duplicates are kept.
     */
    public static ArrayList pendingKeys = new ArrayList();

    public static UserCrashStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserCrashStore();
        }

        // Only the context of the first call is used to open the preferences.
        if (preferences == null) {
            preferences = context.getSharedPreferences("WelvilioUserCrashStore", 0);
        }

        if (editor == null) {
            editor = preferences.edit();
        }

        return instance;
    }

    public static void addKey(String key) {
        pendingKeys.add(key);
    }

    /**
     * 加载缓存的所有crash信息
     */
    public List<UserCrash> loadUserCrashes() {
        List<UserCrash> loaded = new ArrayList<UserCrash>();
        Map<String, ?> all;
        synchronized (this) {
            all = preferences.getAll();
        }
        // Values that are not strings or do not parse are skipped, and any parse failure is
        // logged, so the other entries still load.
        for (String key : all.keySet()) {
            Object entry = all.get(key);

            if (entry == null || !(entry instanceof String)) {
                continue;
            }

            try {
                String[] values = ((String) entry).split("####");
                long timestamp = Long.parseLong(values[1]);
                byte[] serialized = Base64.decode(values[0], Base64.DEFAULT);
                loaded.add(new UserCrash(key, serialized, timestamp));
            } catch (Exception e) {
                logger.error("Exception encountered while deserializing crash", e);
            }
        }

        return loaded;
    }

    /**
     * 保存crash
     */
    public boolean saveUserCrash(DefinedCrashLogBean crash) {
        synchronized (this) {
            try {
                // A null cg throws here; the exception is caught below and the method returns
                // false.
                String key = crash.getCg().toString();
                // The bean is serialized, run through DataCodec, then Base64-encoded, matching the
                // layout the loader splits.
                String stringData = Base64.encodeToString(DataCodec.encode(Serializer.toBytes(crash)), Base64.DEFAULT);
                long timestamp = System.currentTimeMillis();
                editor.putString(key, stringData + "####" + timestamp);
                editor.commit();
                logger.info("save user crash key : " + crash.getCg().toString());
                logger.info("Save user crash success.");
                return true;
            } catch (Exception e) {
                logger.error(logTag, e);
                return false;
            }
        }
    }

    /**
     * 根据key移除crash
     */
    public void removeUserCrash(String key) {
        synchronized (this) {
            // Removing a key that is not stored leaves the preferences unchanged.
            editor.remove(key);
            editor.commit();
            logger.info("remove user crash key : " + key);
        }
    }
}
