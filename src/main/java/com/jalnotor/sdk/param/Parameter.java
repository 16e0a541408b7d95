/*
 * Keeps named string settings in a static Properties object, falling back to a fixed default table
 * and then to the empty string when a key is unset. init binds the store to a file and loads it,
 * save writes every set value back, and the typed accessors are thin wrappers that pass a key to
 * get or set. get, set, init and save all synchronize on the class.
 */
package com.jalnotor.sdk.param;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import timber.log.Timber;

/**
 * The key/value store of server addresses, account, terminal and device values. The typed
 * accessors and get/set by name use the same keys. Values live in memory and are written to
 * "param.properties" in the directory given to init by save(); a setter with save=true saves at once.
 */
public class Parameter {
    private static final String FILE_NAME = "param.properties";
    /**
     * Only values that were set or loaded live here; defaults stay in sDefaults and are never
     * written to the file.
     */
    private static final Properties sValues = new Properties();
    private static final Map<String, String> sDefaults = new HashMap<>();
    /**
     * Null until init; save does nothing while it is null, so values set before init stay in
     * memory only.
     */
    private static File sFile;

    static {
        // Only these keys have defaults; any other key, such as nick_name or terminal_id, reads ""
        // until set.
        sDefaults.put("user", DefaultParam.user);
        sDefaults.put("password", DefaultParam.password);
        sDefaults.put("user_input", DefaultParam.user_input);
        sDefaults.put("password_input", DefaultParam.password_input);
        sDefaults.put("ois", DefaultParam.ois);
        sDefaults.put("epgs", DefaultParam.epgs);
        sDefaults.put("epg", DefaultParam.epg);
        sDefaults.put("rms", DefaultParam.rms);
        sDefaults.put("smpl", DefaultParam.smplAdress);
        sDefaults.put("user_info", DefaultParam.user_info);
        sDefaults.put("logs", DefaultParam.logs);
        sDefaults.put("upgrade_url", DefaultParam.upgradeUrl);
        sDefaults.put("protocol", DefaultParam.protocol);
        sDefaults.put("language", DefaultParam.language);
        sDefaults.put("terminal_type", DefaultParam.terminal_type);
        sDefaults.put("channel", DefaultParam.channel);
        sDefaults.put("apk_version_code", DefaultParam.apk_versioncode);
        sDefaults.put("quality", DefaultParam.quality);
    }

    public static synchronized void init(String dir, Context context) {
        sFile = new File(dir, FILE_NAME);
        // Cleared before loading so a second init with another directory does not keep values from
        // the first.
        sValues.clear();
        if (sFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(sFile);
                sValues.load(in);
            } catch (Exception e) {
                Timber.e(e, "load parameters failed");
            } finally {
                close(in);
            }
        }
    }

    public static synchronized void save() {
        if (sFile == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Creates the directory if it is missing, since init only names the file and never
            // creates it.
            if (sFile.getParentFile() != null) {
                sFile.getParentFile().mkdirs();
            }
            out = new FileOutputStream(sFile);
            // The whole file is rewritten from sValues each time, so a key removed by set(key,
            // null) disappears from disk on the next save.
            sValues.store(out, null);
        } catch (Exception e) {
            Timber.e(e, "save parameters failed");
        } finally {
            close(out);
        }
    }

    /**
     * The stored value, else the default of the key, else "".
     */
    public static synchronized String get(String key) {
        // For example, with nothing stored get("epg") returns the default "default", and
        // get("nick_name"), which has no default, returns "".
        String value = sValues.getProperty(key);
        if (value == null) {
            value = sDefaults.get(key);
        }
        return value == null ? "" : value;
    }

    public static synchronized void set(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value removes the key, so get falls back to the default again; Properties does
        // not accept null values, so null is never stored.
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.setProperty(key, value);
        }
    }

    /**
     * Sets the value and, when save is true, writes the whole store at once.
     */
    private static void set(boolean save, String key, String value) {
        set(key, value);
        if (save) {
            save();
        }
    }

    /**
     * Close errors are swallowed so that a failed close does not mask the load or save outcome.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getUser() { return get("user"); }
    public static void setUser(boolean save, String v) { set(save, "user", v); }
    public static String getPassword() { return get("password"); }
    public static void setPassword(boolean save, String v) { set(save, "password", v); }
    public static void setUserInput(boolean save, String v) { set(save, "user_input", v); }
    public static void setPasswordInput(boolean save, String v) { set(save, "password_input", v); }
    /**
     * Booleans are kept as the strings "true" or "false".
     */
    public static void setAutoLogin(boolean save, boolean v) { set(save, "auto_login", String.valueOf(v)); }
    public static void setRememberPassword(boolean save, boolean v) { set(save, "remember_password", String.valueOf(v)); }
    public static void setIsLogin(boolean save, boolean v) { set(save, "is_login", String.valueOf(v)); }
    public static String getNickName() { return get("nick_name"); }
    public static void setNickName(boolean save, String v) { set(save, "nick_name", v); }
    public static String getUserInfo() { return get("user_info"); }
    public static void setUserInfo(boolean save, String v) { set(save, "user_info", v); }
    public static String getRecommendCode() { return get("recommend_code"); }
    public static void setRecommendCode(boolean save, String v) { set(save, "recommend_code", v); }

    public static String getTerminalId() { return get("terminal_id"); }
    public static void setTerminalId(boolean save, String v) { set(save, "terminal_id", v); }
    public static String getTerminalType() { return get("terminal_type"); }
    public static String getMac() { return get("mac"); }
    public static void setMac(boolean save, String v) { set(save, "mac", v); }
    public static String getNetMode() { return get("netmode"); }
    public static void setNetMode(boolean save, String v) { set(save, "netmode", v); }
    public static String getSoftVer() { return get("soft_ver"); }
    public static void setSoftVer(boolean save, String v) { set(save, "soft_ver", v); }
    public static String getHardVer() { return get("hard_ver"); }
    public static void setHardVer(boolean save, String v) { set(save, "hard_ver", v); }
    public static void setBrandSystem(boolean save, String v) { set(save, "brand_system", v); }
    public static void setIsLocal(boolean save, String v) { set(save, "is_local", v); }
    public static String getMultiStbId() { return get("multi_stb_id"); }
    public static void setMutiStbId(boolean save, String v) { set(save, "multi_stb_id", v); }
    public static String getChannel() { return get("channel"); }
    public static String getApkVersionCode() { return get("apk_version_code"); }
    public static String getLanguage() { return get("language"); }
    public static String getProtocol() { return get("protocol"); }

    /**
     * A stored value that is not a number, such as "" or "abc", falls back to the default "2" and
     * gives 2; with nothing stored, the default is parsed directly.
     */
    public static int getQuality() {
        try {
            return Integer.parseInt(get("quality"));
        } catch (NumberFormatException e) {
            return Integer.parseInt(DefaultParam.quality);
        }
    }
    public static void setQuality(boolean save, int v) { set(save, "quality", String.valueOf(v)); }

    /**
     * Server addresses default to DefaultParam's values, computed once when that class loads, so
     * changing the jalnotor.server property later does not change these defaults.
     */
    public static String getOis() { return get("ois"); }
    public static void setOis(boolean save, String v) { set(save, "ois", v); }
    public static String getEpgs() { return get("epgs"); }
    public static void setEpgs(boolean save, String v) { set(save, "epgs", v); }
    public static String getEpg() { return get("epg"); }
    public static void setEpg(boolean save, String v) { set(save, "epg", v); }
    public static String getRms() { return get("rms"); }
    public static void setRms(boolean save, String v) { set(save, "rms", v); }
    public static String getSmpl() { return get("smpl"); }
    public static void setSmpl(boolean save, String v) { set(save, "smpl", v); }
    public static String getLogs() { return get("logs"); }
    public static void setLogs(boolean save, String v) { set(save, "logs", v); }
    /**
     * There is no typed setter for upgrade_url; its value comes from set by name, the loaded file
     * or the default.
     */
    public static String getUpgradeUrl() { return get("upgrade_url"); }

    /** Set by TokenManager and SmpClient from their token replies. */
    public static String getEpgXAccessToken() { return get("epgx_access_token"); }
    /**
     * With save=false the token stays in memory until the next save call writes the whole store.
     */
    public static void setEpgXAccessToken(boolean save, String v) { set(save, "epgx_access_token", v); }
    public static String getSmpAccessToken() { return get("smp_access_token"); }
    public static void setSmpAccessToken(boolean save, String v) { set(save, "smp_access_token", v); }
}
