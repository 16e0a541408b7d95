package com.jalnotor.sdk.epg;

import com.misavel.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import timber.log.Timber;

/**
 * 节目单管理. Guides are fetched one local day per channel at a time and cached in memory and
 * under {dir}/misavel/epg/; a request returns the programmes overlapping its window.
 */
public class EPGManager {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private static String mDirPath;
    private static final HashMap<String, ArrayList<EPGBean>> mDayMap = new HashMap<String, ArrayList<EPGBean>>();

    public static void init(String dirPath) {
        if (dirPath != null) {
            mDirPath = (dirPath + "/misavel/epg/").replaceAll("//", "/");
            new File(mDirPath).mkdirs();
        }
        Timber.i("init() mDirPath=" + mDirPath);
    }

    /**
     * The programme running at utcMs first, then the rest of that day.
     */
    public static ArrayList<EPGBean> get(String mediaId, long utcMs, String lang) {
        return get(mediaId, utcMs, dayStart(utcMs) + DAY_MS - 1, lang);
    }

    /**
     * The programmes of the given number of days from startUtc.
     */
    public static ArrayList<EPGBean> get(String mediaId, long startUtc, int days, String lang) {
        return get(mediaId, startUtc, startUtc + days * DAY_MS, lang);
    }

    /**
     * The programmes overlapping [startUtc, endUtc], in start order; null when a day could not be
     * fetched.
     */
    public static ArrayList<EPGBean> get(String mediaId, long startUtc, long endUtc, String lang) {
        if (mediaId == null || endUtc < startUtc) {
            return null;
        }
        ArrayList<EPGBean> ret = new ArrayList<EPGBean>();
        for (long day = dayStart(startUtc); day <= endUtc; day = dayStart(day + DAY_MS + DAY_MS / 2)) {
            ArrayList<EPGBean> list = getDay(mediaId, day, lang);
            if (list == null) {
                return null;
            }
            for (EPGBean bean : list) {
                boolean seen = !ret.isEmpty() && ret.get(ret.size() - 1).getUtcMs() >= bean.getUtcMs();
                if (!seen && bean.getEndUtcMs() > startUtc && bean.getUtcMs() <= endUtc) {
                    ret.add(bean);
                }
            }
        }
        return ret;
    }

    static void clear() {
        synchronized (mDayMap) {
            mDayMap.clear();
        }
        File[] files = mDirPath == null ? null : new File(mDirPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private static ArrayList<EPGBean> getDay(String mediaId, long day, String lang) {
        String key = mediaId + "_" + day + "_" + lang;
        synchronized (mDayMap) {
            ArrayList<EPGBean> list = mDayMap.get(key);
            if (list != null) {
                return list;
            }
        }
        ArrayList<EPGBean> list = null;
        String file = mDirPath == null ? null : mDirPath + key.hashCode();
        if (file != null && new File(file).isFile()) {
            list = (ArrayList<EPGBean>) Tools.read(file);
        }
        if (list == null) {
            list = EPGHelper.request(mediaId, day, day + DAY_MS - 1, lang);
            // a day the server has no guide for yet is asked again next time
            if (list == null || list.isEmpty()) {
                return list;
            }
            if (file != null) {
                Tools.save(list, file);
            }
        }
        synchronized (mDayMap) {
            mDayMap.put(key, list);
        }
        return list;
    }

    // local midnight of the day holding utcMs
    private static long dayStart(long utcMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(utcMs);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
