/*
 * Merges pages of UrlBean results into a DetailProvider and answers questions about it: which
 * address to play for a serial and quality, which qualities exist, and which serial comes before
 * or after another. When the requested quality is missing, lookups fall back to
 * getBestQualityUrlBean, whose fixed order also depends on VipManager.isVip(). Serial navigation
 * follows the order in which parseProvider first added each serial.
 */
package com.misavel.player.media;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.jalnotor.sdk.media.UrlBean;
import com.misavel.activity.personal.VipManager;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DetailUtil {

    /**
     * 插入或追加调着信息
     *
     * @param curProvider 原始表对象
     * @param list        待插入调着列表
     * @param pageindex   当前页
     * @param pagecount   总页数
     */
    public static void parseProvider(DetailProvider curProvider, List<UrlBean> list,
                                     int pageindex, int pagecount) {
        if (curProvider != null && list != null) {
            for (UrlBean o : list) {
                // Beans without a provider are tagged with the default one before being stored.
                if (TextUtils.isEmpty(o.getProvider())) {
                    o.setProvider(DetailProvider.PROVIDER_DEFAULT);
                }

                // Paging is written per bean, so an empty list leaves pageindex and pagecount
                // unchanged.
                curProvider.pageindex = pageindex;
                curProvider.pagecount = pagecount;
                // Every bean is appended even if an equal one is already stored; only serialList
                // is kept free of duplicates, in first-seen order.
                curProvider.urlBeanList.add(o);

                boolean contains = false;
                for (Integer integer : curProvider.serialList) {
                    if (integer == o.getSerial()) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    curProvider.serialList.add(o.getSerial());
                }
            }
        }
    }

    /**
     * 取每一集的播放地址——UrlBean。
     * 没有所需清晰度时取该集的最优清晰度
     */
    public static List<UrlBean> getUrlBean(DetailProvider curProvider, int quality) {
        // Returns one bean per serial in serialList order; serials with no bean are skipped.
        List<UrlBean> modes = new ArrayList<>();
        if (curProvider != null) {
            for (Integer serial : curProvider.serialList) {
                //找到每一集对应的最优播放地址  继续筛选出最优地址
                UrlBean urlBean = getUrlBean(curProvider, serial.intValue(), quality);
                if (urlBean != null) {
                    modes.add(urlBean);
                }
            }
        }
        return modes;
    }

    public static boolean hasQuality(DetailProvider curProvider, int serial, int quality) {
        UrlBean urlBean = getUrlBean(curProvider, serial, quality);
        // getUrlBean falls back to another quality when the requested one is missing, so the exact
        // quality is checked again here.
        boolean has = urlBean != null && urlBean.getQuality() == quality;
        Timber.i("hasQuality() quality=" + quality + ";has=" + has);
        return has;
    }

    /**
     * Returns the quality actually chosen, which may differ from the requested one, or -1 when
     * there is no bean.
     */
    public static int getBestQuality(DetailProvider curProvider, int serial, int quality) {
        UrlBean urlBean = getUrlBean(curProvider, serial, quality);
        if (urlBean != null) {
            return urlBean.getQuality();
        }

        return -1;
    }

    public static SparseIntArray getAllQuality(DetailProvider curProvider, int serial) {
        SparseIntArray array = new SparseIntArray();
        if (curProvider != null && curProvider.urlBeanList.size() > 0) {
            List<UrlBean> list = curProvider.urlBeanList;
            // Keys are positions 0..n-1 among the matching beans, not serials; a serial of 0 or
            // below covers all beans.
            if (serial <= 0) {
                for (int i = 0; i < list.size(); i++) {
                    UrlBean urlBean = list.get(i);
                    array.put(i, urlBean.getQuality());
                }
            } else {
                List<UrlBean> beans = new ArrayList<>();
                for (UrlBean urlBean : list) {
                    if (urlBean.getSerial() == serial) {
                        beans.add(urlBean);
                    }
                }
                for (int i = 0; i < beans.size(); i++) {
                    UrlBean urlBean = beans.get(i);
                    array.put(i, urlBean.getQuality());
                }
            }
        }

        return array;
    }

    /**
     * @param curProvider 集合
     * @param serial      第几集，从1开始
     * @param quality     播放类型清晰度
     * @return 如果存在与所需清晰度，则返回对应播放地址。否则返回当前集最优清晰度
     */
    public static UrlBean getUrlBean(DetailProvider curProvider, int serial, int quality) {
        if (curProvider != null && curProvider.urlBeanList.size() > 0) {
            // A serial of 0 or below searches every bean regardless of serial, and quality -1 then
            // means the first stored bean.
            if (serial <= 0) {
                if (quality == -1) {
                    return curProvider.urlBeanList.get(0);
                }

                for (UrlBean urlBean : curProvider.urlBeanList) {
                    if (urlBean.getQuality() == quality) {
                        return urlBean;
                    }
                }

                return getBestQualityUrlBean(curProvider.urlBeanList);
            } else {
                List<UrlBean> modes = new ArrayList<>();
                //-1取默认播放地址
                if (quality == -1) {
                    for (UrlBean urlBean : curProvider.urlBeanList) {
                        if (urlBean.getSerial() == serial) {
                            modes.add(urlBean);
                        }
                    }
                } else {
                    //非-1 查找对应清晰度
                    for (UrlBean urlBean : curProvider.urlBeanList) {
                        //先存储当前集信息
                        if (urlBean.getSerial() == serial) {
                            // The first exact match wins; otherwise all beans of the serial are
                            // collected and ranked, e.g. qualities 0 and 1 for serial 2 with 3
                            // requested gives the bean with quality 1.
                            if (urlBean.getQuality() == quality) {
                                return urlBean;
                            }

                            modes.add(urlBean);
                        }
                    }
                }
                //找到最优的清晰度,
                return getBestQualityUrlBean(modes);
            }
        }
        return null;
    }

    // 清晰度优先顺序：3 -> 1 -> 4（仅VIP） -> 0 -> 第一个
    private static UrlBean getBestQualityUrlBean(List<UrlBean> list) {
        // Each pass returns the first bean with that quality in list order; e.g. qualities [4, 0]
        // give the 0 bean for a non-VIP user and the 4 bean for a VIP, and [2] falls through to
        // the first bean.
        if (Utils.isNull(list)) {
            return null;
        }

        if (list.size() > 0) {
            for (UrlBean urlBean : list) {
                if (urlBean.getQuality() == 3) {
                    return urlBean;
                }
            }
            for (UrlBean urlBean : list) {
                if (urlBean.getQuality() == 1) {
                    return urlBean;
                }
            }

            //判断是否是VIP
            if (VipManager.isVip()) {
                for (UrlBean urlBean : list) {
                    if (urlBean.getQuality() == 4) {
                        return urlBean;
                    }
                }
            }
            for (UrlBean urlBean : list) {
                if (urlBean.getQuality() == 0) {
                    return urlBean;
                }
            }

            return list.get(0);
        } else {
            return null;
        }
    }

    public static boolean containsSerial(List<Integer> list, int serial) {
        // Serials of 0 or below are never reported as contained.
        if (list != null && serial > 0) {
            for (int i = 0; i < list.size(); i++) {
                int s = list.get(i).intValue();
                if (s == serial) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both bounds are inclusive, and the result keeps serialList order.
     */
    public static List<Integer> getSerials(DetailProvider curProvider, int first, int last) {
        List<Integer> serials = new ArrayList<>();
        if (curProvider != null) {
            for (int i = 0; i < curProvider.serialList.size(); i++) {
                int serial = curProvider.serialList.get(i).intValue();
                if (serial >= first && serial <= last) {
                    serials.add(Integer.valueOf(serial));
                }
            }
        }
        return serials;
    }

    public static int getNextSerials(DetailProvider curProvider, int serial) {
        if (curProvider == null) return -1;

        // Only the first occurrence of serial counts; the last serial or an unknown one gives -1,
        // e.g. [1, 2, 5] with 2 gives 5.
        for (int i = 0; i < curProvider.serialList.size(); i++) {
            if (curProvider.serialList.get(i).intValue() == serial) {
                if (++i < curProvider.serialList.size()) {
                    return curProvider.serialList.get(i).intValue();
                }
                break;
            }
        }

        return -1;
    }

    public static int getPreSerials(DetailProvider curProvider, int serial) {
        if (curProvider == null) return -1;

        // Matching the first serial makes i -1, so it gives -1 just like an unknown serial.
        for (int i = 0; i < curProvider.serialList.size(); i++) {
            if (curProvider.serialList.get(i).intValue() == serial) {
                if (--i >= 0 && i < curProvider.serialList.size()) {
                    return curProvider.serialList.get(i).intValue();
                }
                break;
            }
        }

        return -1;
    }
}
