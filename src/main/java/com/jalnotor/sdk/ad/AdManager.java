package com.jalnotor.sdk.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the ads loaded by init() (after the first login) and picks them by column and type.
 */
public class AdManager {
    private static final int TYPE_START = 1;
    private static final int TYPE_PAUSE = 4;
    private static final int TYPE_HOME = 5;

    private static HashMap<Integer, ArrayList<AdBean>> sAds;

    public static void init() {
        HashMap<Integer, ArrayList<AdBean>> ads = AdDataUtil.getMap();
        if (ads != null) {
            sAds = ads;
        }
    }

    /**
     * The first home popup ad of the column with the given meta, or null. Called off the main
     * thread, so it loads the ads when init() has not yet.
     */
    public static AdBean getHomeAd(int columnId, int meta) {
        if (sAds == null) {
            init();
        }
        for (AdBean bean : get(columnId, TYPE_HOME)) {
            if (bean.getMeta() == meta) {
                return bean;
            }
        }
        return null;
    }

    public static List<AdBean> getOnStartAds(int columnId) {
        return get(columnId, TYPE_START);
    }

    public static List<AdBean> getOnPauseAds(int columnId) {
        return get(columnId, TYPE_PAUSE);
    }

    /** From the ads already loaded: the pre-roll and pause lookups run on the main thread. */
    private static List<AdBean> get(int columnId, int type) {
        List<AdBean> result = new ArrayList<>();
        ArrayList<AdBean> ads = sAds == null ? null : sAds.get(columnId);
        if (ads != null) {
            for (AdBean bean : ads) {
                if (bean != null && bean.getType() == type) {
                    result.add(bean);
                }
            }
        }
        return result;
    }
}
