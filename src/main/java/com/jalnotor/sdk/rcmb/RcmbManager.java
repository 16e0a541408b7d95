/*
 * Caches recommendation lists per column, keyed by the column's current sync value from
 * SyncManager plus language and fFlags. get looks in an in-memory map, then in a file named after
 * the EPG host and key, then asks the server. It saves each server result to the map, the file and
 * the RecommendSharePerfer store. The sync listener moves a column's cached list from the old sync
 * key to the new one and replaces that column's files. Until init runs, the map and directory are
 * null, and get skips both caches.
 */
package com.jalnotor.sdk.rcmb;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.sync.OnColumnSyncListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.misavel.utils.Tools;
import com.misavel.application.LocalApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class RcmbManager {

    private static Object mSyncObj = new Object();
    private static String mDirPath;
    private static HashMap<String, ArrayList<RcmbBean>> mRcmbMap;
    private static String mCurLang = DefaultParam.language;
    private static OnColumnSyncListener onSyncChangeListener = new OnColumnSyncListener() {
        @Override
        public void onColumnSyncChange(int columnId, int oldsync, int newsync) {
            Timber.i("onSyncChange columnId=" + columnId
                    + " oldSync=" + oldsync + " newSync=" + newsync);
            // replace the data of the old sync with the data of the new sync
            String oldKey = columnId + "_" + oldsync + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
            String newKey = columnId + "_" + newsync + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
            final ArrayList<RcmbBean> rcmbList = RcmbDataUtil.get(columnId);
            // Nothing changes unless init has created the map and the fetched list has items. The
            // null check is repeated under the lock.
            if (mRcmbMap != null && rcmbList != null && !rcmbList.isEmpty()) {
                synchronized (mSyncObj) {
                    if (mRcmbMap != null) {
                        mRcmbMap.remove(oldKey);
                        mRcmbMap.put(newKey, rcmbList);
                    }
                }
                String newsyncPath = SoapClient.getEpgs().split(":")[0]
                        + "_" + columnId + "_" + newsync + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
                //先删除历史的所有数据
                if (mDirPath != null) {
                    // The trailing underscore keeps the prefix exact: for column 5 it is host_5_,
                    // matching every sync of column 5 but not host_51_ files.
                    final String remarkSuffix = SoapClient.getEpgs().split(":")[0] + "_" + columnId + "_";
                    // A failure while listing or deleting is only logged, and the new data is
                    // still saved afterwards.
                    try {
                        FileFilter filter = new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.getName().startsWith(remarkSuffix);
                            }
                        };
                        File[] files = new File(mDirPath).listFiles(filter);
                        for (File file : files) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //保存新的数据
                    Tools.save(rcmbList, mDirPath + newsyncPath);
                }
            }
        }
    };

    /**
     * * init, config path of rcmb data save
     */
    public static void init(String basePath, String curLang) {
        if (basePath != null && !basePath.equalsIgnoreCase(mDirPath)) {
            mDirPath = basePath + "/misavel/rcmb/";
            mDirPath = mDirPath.replaceAll("//", "/");
            File f = new File(mDirPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        if (curLang != null && !curLang.equals(mCurLang)) {
            mCurLang = curLang;
        }

        Timber.i("RcmbManager init() mDirPath=" + mDirPath);
        // The map is created once and kept across later init calls, so a language change leaves
        // old entries under their own keys.
        if (mRcmbMap == null) {
            mRcmbMap = new HashMap<String, ArrayList<RcmbBean>>();
        }
    }

    public synchronized static List<RcmbBean> rcmbGetCache(int columnId) {
        SyncManager.get(columnId);
        String file = SoapClient.getEpgs().split(":")[0] + "_" + columnId
                + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
        String mapKeyStr = columnId + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
        return null;
    }

    public static ArrayList<RcmbBean> getLast(int columnId) {
        List<RcmbBean> list = RecommendSharePerfer.getLastRcmList(columnId);
        return (ArrayList<RcmbBean>) list;
    }

    /**
     * synchronized static takes the class lock, and the server fetch runs under it, so concurrent
     * get calls for any column run one at a time.
     */
    public synchronized static ArrayList<RcmbBean> get(int columnId) {
        int curSync = SyncManager.get(columnId);
        ArrayList<RcmbBean> resultDataList = null;

        // Example: getEpgs "host:8080", column 5, sync 2, language en and fFlags 3 give file
        // host_5_2_en_fFlags_3 and map key 5_2_en_fFlags_3.
        String file = SoapClient.getEpgs().split(":")[0] + "_" + columnId
                + "_" + curSync + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
        String mapKeyStr = columnId + "_" + curSync + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
        Timber.i("get() columnId=" + columnId + " curSync=" + curSync
                + " mCurLang=" + mCurLang + "fFlags=" + LocalApplication.fFlags);

        //内存中查找
        synchronized (mSyncObj) {
            if (null != mRcmbMap && mRcmbMap.size() > 0) {
                resultDataList = mRcmbMap.get(mapKeyStr);
                if (resultDataList != null && resultDataList.size() > 0) {
                    Timber.i("Get RcmbBean, hit on memory !!! retList =" + resultDataList);
                    return (ArrayList<RcmbBean>) resultDataList.clone();
                }
            }
        }

        //本地文件中查找
        if (null != mDirPath) {
            File file_cache = new File(mDirPath + file);
            // A file hit is copied into the memory map so the next call is served from memory.
            if (file_cache.exists() && file_cache.isFile()) {
                resultDataList = (ArrayList<RcmbBean>) Tools.read(mDirPath + file);
                if (resultDataList != null && resultDataList.size() > 0) {
                    synchronized (mSyncObj) {
                        if (null != mRcmbMap) {
                            mRcmbMap.put(mapKeyStr, resultDataList);
                        }
                        Timber.i("Get RcmbBean, hit on flash !!! retList =" + resultDataList);
                    }
                    return (ArrayList<RcmbBean>) resultDataList.clone();
                }
            }
        }

        //服务器查找
        List<RcmbBeanV3> rcmByidList = RcmbDataUtil.getRcmbBeanV3(columnId, 0);
        if (rcmByidList != null) {
            resultDataList = new ArrayList<RcmbBean>();
            for (int i = 0; i < rcmByidList.size(); i++) {
                RcmbBean bean = new RcmbBean(rcmByidList.get(i));
                resultDataList.add(bean);
            }
        }
        Timber.i("get retList from server");

        if (resultDataList != null && resultDataList.size() > 0) {
            synchronized (mSyncObj) {
                if (null != mRcmbMap) {
                    mRcmbMap.put(mapKeyStr, resultDataList);
                }
            }

            // The file and the last-shown list are saved only once init has set the directory.
            if (null != mDirPath) {
                Tools.save(resultDataList, mDirPath + file);
                //最后一次展示给用户的数据 缓存到本地
                RecommendSharePerfer.saveLastRcmList(resultDataList, columnId);
            }
            Timber.i("Get RcmbBean, from server!!! retList =" + resultDataList);
            return (ArrayList<RcmbBean>) resultDataList.clone();
        } else {
            Timber.e("retList== null %b", resultDataList == null);
            return null;
        }
    }

    /**
     * Unlike get, this returns the cached list itself rather than a copy. It never reads the file
     * or the server, and returns null on a miss.
     */
    public static ArrayList<RcmbBean> getMemoryRcmbData(int columnId) {
        String mapKeyStr = columnId + "_" + SyncManager.get(columnId) + "_" + mCurLang + "_fFlags_" + LocalApplication.fFlags;
        ArrayList<RcmbBean> retList = null;
        synchronized (mSyncObj) {
            if (mRcmbMap != null) {
                retList = mRcmbMap.get(mapKeyStr);
            }
        }
        Timber.i("get memory data " + retList);
        return retList;
    }

    private static void sleep(long timeOut) {
        try {
            Thread.sleep(timeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
