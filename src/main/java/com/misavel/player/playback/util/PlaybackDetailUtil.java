/*
 * Static helpers that fill a PlaybackDetailProvider from DetailBean lists and then query it by
 * series number. parseProvider appends beans and keeps serialList as the distinct series values in
 * first-seen order. The whole-list getUrlBean, getSerials and the neighbour lookups walk
 * serialList, so next and previous follow arrival order, not numeric order. The single getUrlBean
 * searches urlBeanList instead, and containsSerial works on any Integer list passed in.
 */
package com.misavel.player.playback.util;

import com.jalnotor.sdk.playback.DetailBean;

import java.util.ArrayList;
import java.util.List;

public class PlaybackDetailUtil {

    /**
     * 解析电影对象
     *
     * @param provider 专辑对象
     * @param urls
     * @param start
     * @param count
     */
    public static void parseProvider(PlaybackDetailProvider provider, List<DetailBean> urls, int start, int count) {
        if (provider != null && urls != null) {
            for (DetailBean urlBean : urls) {// urlBeanList遍历列表，赋值provider
                // The page values are written inside the loop, so an empty or null urls list
                // leaves pageindex and pagecount untouched.
                provider.pageindex = start;
                provider.pagecount = count;
                // Every bean is appended even when its series is already present; only serialList
                // is deduplicated.
                provider.urlBeanList.add(urlBean);

                boolean contains = false;
                for (Integer info : provider.serialList) {
                    // Compared as text, so a series of "05" does not match a stored 5, and a
                    // second 5 is added after parsing.
                    if (String.valueOf(info).equals(urlBean.getSeries())) {//是否已经包含该id
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    // getSeries must be a decimal integer string, otherwise Integer.valueOf throws
                    // NumberFormatException.
                    provider.serialList.add(Integer.valueOf(urlBean.getSeries()));//id集合，用于区分是否已经添加到urlBeanList
                }

            }
        }
    }

    /**
     * 获取全部电影
     *
     * @param provider 专辑对象
     * @return
     */
    public static List<DetailBean> getUrlBean(PlaybackDetailProvider provider) {
        List<DetailBean> list = new ArrayList<DetailBean>();
        if (provider != null) {
            for (Integer info : provider.serialList) {
                // Each stored series resolves to the first bean carrying it, so duplicate beans
                // collapse to one entry; a stored value of 0 or below maps to the first bean
                // instead.
                DetailBean urlBean = getUrlBean(provider, info.intValue());
                if (urlBean != null) {
                    list.add(urlBean);
                }
            }
        }
        return list;
    }

    /**
     * 获取对应的电影信息
     *
     * @param provider 专辑对象
     * @param serial  电影索引(若小于等于0则取首个)
     * @return
     */
    public static DetailBean getUrlBean(PlaybackDetailProvider provider, int serial) {
        if (provider != null) {
            if (provider.urlBeanList == null || provider.urlBeanList.size() <= 0) {
                return null;
            }
            // Any non-positive serial selects the first bean in arrival order; positive values
            // search by parsed series and yield null when none match.
            if (serial <= 0) {
                return provider.urlBeanList.get(0);
            } else {
                if (provider.urlBeanList != null && provider.urlBeanList.size() > 0) {
                    for (DetailBean info : provider.urlBeanList) {
                        if (Integer.valueOf(info.getSeries()).intValue() == serial) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * id集合是否包含集数
     *
     * @param serials
     * @param serial
     * @return
     */
    public static boolean containsSerial(List<Integer> serials, int serial) {
        // Non-positive serials are never reported as present, even if the list contains them.
        if (serials != null && serial > 0) {
            for (int i = 0; i < serials.size(); i++) {
                if (serials.get(i) == serial) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取在最小值与最大值之间存在的集数
     *
     * @param provider 电影对象
     * @param min 最小值
     * @param max 最大值
     * @return
     */
    public static List<Integer> getSerials(PlaybackDetailProvider provider, int min, int max) {
        List<Integer> serials = new ArrayList<Integer>();
        if (provider != null) {
            int serial = 0;
            for (int i = 0; i < provider.serialList.size(); ++i) {
                serial = provider.serialList.get(i);
                // Both bounds are inclusive: with serialList [3, 1, 7] and range 1..3 the result
                // is [3, 1], keeping list order.
                if (serial >= min && serial <= max) {
                    serials.add(serial);
                }
            }
        }
        return serials;
    }

    /**
     * 获取下一个存在的集数
     *
     * @param provider 专辑对象
     * @param serial 当前集数
     * @return
     */
    public static int getNextSerials(PlaybackDetailProvider provider, int serial) {
        if (provider == null) {
            return -1;
        }
        for (int i = 0; i < provider.serialList.size(); i++) {
            // Uses the first occurrence of serial; returns -1 when it is absent or last, e.g. with
            // [2, 5, 9], 5 gives 9 and 9 gives -1.
            if (provider.serialList.get(i) == serial) {
                if (i + 1 < provider.serialList.size()) {
                    return provider.serialList.get(i + 1);
                } else {
                    break;
                }
            }
        }
        return -1;
    }

    /**
     * 获取上一个存在的集数
     *
     * @param provider 专辑对象
     * @param serial 当前集数
     * @return
     */
    public static int getPreSerials(PlaybackDetailProvider provider, int serial) {
        if (provider == null) {
            return -1;
        }
        for (int i = 0; i < provider.serialList.size(); i++) {
            if (provider.serialList.get(i) == serial) {
                // Mirrors getNextSerials: the entry before the first match, or -1 when serial is
                // first or absent.
                int index = i - 1;
                if (index >= 0 && index < provider.serialList.size()) {
                    return provider.serialList.get(index);
                } else {
                    break;
                }
            }
        }
        return -1;
    }

}
