package com.misavel.player.live;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.LiveTimeLimit;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.sync.OnColumnSyncListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.jalnotor.sdk.util.HttpHelper;
import com.jalnotor.sdk.util.JsonUtil;
import com.misavel.player.liveCut.LiveCutUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.SWToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;

import timber.log.Timber;

/**
 * 与直播相关的实用类:获取直播频道、直播节目单
 */
public class LiveUtils {
    /**
     * Used only by MyRunnable's per-column retry, giving 2 * 1000 = 2000 ms; the sync listener
     * retries after a fixed 1000 ms instead.
     */
    private static final int TIME_SLEEP_GET_MEDIA_SECOND = 2;// 频带请求频道节目错误时 线程休眠时间,单位:秒
    /**
     * volatile so a write from stopThread or exit on one thread is seen by the loops on the fetch
     * threads; each loop checks it after its blocking calls and returns once it is false.
     */
    private static volatile boolean mRunning;// 线程是否运行中
    /**
     * Path placed after the EPG server host in getCopyrightLimitUrl.
     */
    public static final String LIVESHILED = "/epgs/liveShild/getByMediaId";// 直播版权保护
    private static Thread mLiveThread;// 和直播相关的线程
    /**
     * Replaced as a whole by the fetch thread rather than changed in place; an empty fetch result
     * never overwrites it, and getColumns hands out shallow copies.
     */
    private static ArrayList<ColumnBean> mColumns = new ArrayList<>();// 直播频道数据
    private static ArrayList<MediaBean> mMedias = new ArrayList<>();// 频带数据
    /**
     * SparseArray keeps its keys sorted, so the flat mMedias built from it is ordered by column
     * id, not by the order in which columns were fetched.
     */
    private static SparseArray<List<MediaBean>> mMediasByColumnId = new SparseArray<>();// 频道ID和频道ID所对应的频道数据
    /**
     * Read by getEPGs and keyed by media id.
     */
    private static HashMap<String, List<EPGBean>> mEpgs = new HashMap<>();// 频道和频道所对应的节目单数据
    /**
     * Guarded by the class lock: setListener, removeListener and every notify method are static
     * synchronized.
     */
    private static List<LiveListener> mListener = new ArrayList<>();// 直播数据更新后通知Listener们
    /**
     * One value shared by all channels; both getNextEpgBean overloads write it, and both
     * getCurEpgBean overloads read it.
     */
    private static EPGBean nextEpgBean;

    /**
     * When a column's sync value changes, starts a one-off thread that refetches that column's
     * media. The list is stored through columnMediaDone as returned, without the isHide filtering
     * MyRunnable applies, and no listener is notified.
     */
    private static OnColumnSyncListener mOnColumnSyncListener = new OnColumnSyncListener() {//频道栏目同步监听器
        @Override
        public void onColumnSyncChange(final int columnId, int oldSync, int newSync) {
            if (oldSync != newSync) {
                // Captures the reference once, so a later swap of mColumns by the fetch thread
                // does not change the list this thread iterates.
                final List<ColumnBean> columns = mColumns;
                if (columns != null && columns.size() > 0) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (ColumnBean column : columns) {
                                if (column != null && column.getId() == columnId) {
                                    MediaListBean mediaBean = null;
                                    while (true) {
                                        // Same query as MyRunnable's per-column request; a null
                                        // result means retry after one second.
                                        mediaBean = MediaManager.get(column.getId(), null, null, null, null, null,
                                                null, null, null, null, "chnlnum", 0, 0,
                                                Parameter.getLanguage(), null, -1);

                                        // Checked after the blocking request, so a stop during the
                                        // network call discards the result instead of storing it.
                                        if (!mRunning) { // 线程被停止后
                                            return; // 退出
                                        }

                                        if (mediaBean == null) {
                                            sleep(1000);
                                            continue;
                                        } else {
                                            // An empty list replaces null so that columnMediaDone
                                            // can call addAll on every stored entry.
                                            if (mediaBean.getList() == null) {
                                                mediaBean.setList(new ArrayList<MediaBean>());
                                            }

                                            columnMediaDone(column.getId(), mediaBean.getList());

                                        }

                                        if (mediaBean != null || !mRunning) {
                                            break;
                                        }
                                    }
                                    // Stops after the first column with a matching id, even if the
                                    // list holds that id more than once.
                                    return; // 只处理第一个匹配的频道
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * 自定义线程用于获取直播频道及节目信息
     */
    private static class MyRunnable implements Runnable {

        /**
         * Runs two phases. The first loop does one full pass (columns, then every column's media,
         * then the summary notifications) and leaves with break. The second loop only refreshes
         * mColumns until mRunning is false.
         */
        @Override
        public void run() {

            while (mRunning) {// 循环获取数据
                // Retries every second until a non-empty list arrives; during these retries
                // mColumns keeps its previous value.
                final ArrayList<ColumnBean> columns = ColumnManager.getByPid(1);// 获取频道数据

                if (columns == null || columns.size() <= 0) {
                    sleep(1000);
                    continue;
                } else {
                    mColumns = columns;
                }

                if (!mRunning) { // 线程被停止后
                    Timber.i("thread stop...");
                    return; // 退出
                }

                // Posted only after mColumns is assigned, so notifyColumnDone reads the new list
                // when the handler runs it.
                SWToast.getToast().getHandler().post(new Runnable() { // 在主线程中运行
                    @Override
                    public void run() {
                        notifyColumnDone();
                        Timber.i("notifyColumnDone()...");
                    }
                });

                // 获取频道对应的节目
                for (final ColumnBean c : columns) {

                    // A null response sleeps 2 s and retries the same column with no limit, so one
                    // failing column holds back every later column until the thread is stopped.
                    MediaListBean mediaBean = null;
                    while (true) {
                        mediaBean = MediaManager.get(c.getId(), null, null, null, null, null, null, null, null,
                                null, "chnlnum", 0, 0, Parameter.getLanguage(), null, -1);

                        if (!mRunning) { // 线程被停止后
                            Timber.i("thread stop...");
                            return; // 退出
                        }

                        if (mediaBean == null) {
                            sleep(TIME_SLEEP_GET_MEDIA_SECOND * 1000);
                            continue;
                        } else {
                            if (mediaBean.getList() == null) {
                                mediaBean.setList(new ArrayList<MediaBean>());
                            }

                            // 得到节目数据,过滤掉隐藏的节目
                            List<MediaBean> medias = new ArrayList<MediaBean>();
                            // Entries whose isHide is 1 are dropped: a column returning five
                            // entries, two of them hidden, stores three.
                            for (int i = 0; i < mediaBean.getList().size(); i++) {
                                if (mediaBean.getList().get(i).getIsHide() != 1) {
                                    medias.add(mediaBean.getList().get(i));
                                }
                            }

                            // Copied into a final local so the posted Runnable can capture it.
                            final int columnId = c.getId();

                            // Stored under the class lock on the fetch thread before the post, so
                            // the posted task reads this column's list from mMediasByColumnId.
                            columnMediaDone(columnId, medias);

                            SWToast.getToast().getHandler().post(new Runnable() { // 在主线程中运行
                                @Override
                                public void run() {
                                    // The lookup runs under the class lock because columnMediaDone
                                    // may be writing the SparseArray from the fetch or sync thread
                                    // at the same time.
                                    synchronized (LiveUtils.class) {
                                        notifyColumnMediaDone(columnId, mMediasByColumnId.get(columnId));
                                    }

                                    // Passes the flat list after each column, so LiveCutUtil sees
                                    // it grow one column at a time.
                                    LiveCutUtil.mediasChange(mMedias);
                                    Timber.i("notifyColumnMediaDone()...");
                                }
                            });

                            // One-second pause between column requests.
                            sleep(1000);
                            break; // 获取该频道对应的节目完毕之后跳出循环
                        }
                    }

                }

                if (!mRunning) { // 线程被停止后
                    Timber.i("thread stop...");
                    return; // 退出
                }

                // The handler runs posts in the order they were made, so allMediaDone reaches
                // listeners after every columnMediaDone of this pass.
                SWToast.getToast().getHandler().post(new Runnable() { // 在主线程中运行
                    @Override
                    public void run() {
                        notifyAllMediaDone();
                        Timber.i("notifyAllMediaDone()...");
                    }
                });

                if (!mRunning) { // 线程被停止后
                    Timber.i("thread stop...");
                    return; // 退出
                }

                // Posted last, so listeners get allEpgDone after allMediaDone.
                SWToast.getToast().getHandler().post(new Runnable() { // 在主线程中运行
                    @Override
                    public void run() {
                        notifyAllEpgDone();
                    }
                });

                Timber.i("liveUtils is running...");
                // Ends the first phase; the enclosing while exists only so that the empty-column
                // case can retry with continue.
                break;
            }

            // Refresh phase: every 60 s only the columns are re-read. Media lists are not
            // refetched and listeners are not called, and noticing a stop can take up to a minute.
            while (mRunning) {
                sleep(60 * 1000);// 休眠1分钟再获取数据

                final ArrayList<ColumnBean> columns = ColumnManager.getByPid(1);// 获取频道数据

                if (columns == null || columns.size() <= 0) {
                    continue;
                } else {
                    mColumns = columns;
                }
            }
        }
    }

    /**
     * 停止线程
     */
    public static void stopThread() {
        // Only clears the flag; the running threads exit at their next check, and the sync
        // listener registered in init stays registered.
        mRunning = false;
    }

    /**
     * 线程阻塞,停顿,单位:毫秒
     *
     * @param milliseconds
     */
    private static void sleep(long milliseconds) {
        // The interrupt is caught and only printed, so interrupting a sleeping loop does not end
        // it; only mRunning does.
        try {
            Thread.sleep(milliseconds);// 线程休眠
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replacing an existing key overwrites it, so a refetch of the same column does not duplicate
     * entries. Example: keys 3 -> [a, b] and 1 -> [c] iterate as 1 then 3, giving mMedias = [c, a,
     * b].
     */
    private static synchronized void columnMediaDone(int columnId, List<MediaBean> medias) { // 获取直播频道MedisBean
        mMediasByColumnId.put(columnId, medias); // 获取到节目数据

        mMedias = new ArrayList<MediaBean>(); // 不能直接用mMedias.add(...),因为mMedias是被关联使用的,在其他地方使用了,不能清除它的内容

        int size = mMediasByColumnId.size();
        for (int i = 0; i < size; i++) { // 保存中所有直播数据
            List<MediaBean> mediaList = mMediasByColumnId.get(mMediasByColumnId.keyAt(i));
            mMedias.addAll(mediaList);// 把该频道对应的频道bean加入
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static synchronized void notifyColumnDone() {
        // Passes mColumns itself rather than a copy, so listeners hold the same list object that
        // getColumns copies from.
        for (LiveListener listener : mListener) {
            listener.columnDone(mColumns);
        }
    }

    private static synchronized void notifyColumnMediaDone(int columnId, List<MediaBean> medias) {
        for (LiveListener listener : mListener) {
            listener.columnMediaDone(columnId, medias);
        }
    }

    private static synchronized void notifyAllMediaDone() {

        for (LiveListener listener : mListener) {
            listener.allMediaDone(mMedias);
        }

        // LiveCutUtil is updated after every listener has run.
        LiveCutUtil.mediasChange(mMedias);
    }

    private static synchronized void notifyAllEpgDone() {
        for (LiveListener listener : mListener) {
            listener.allEpgDone();
        }
    }

    private static synchronized void notifyMediaEpgDone(String mediaId, List<EPGBean> epgs) {
        for (LiveListener listener : mListener) {
            listener.mediaEpgDone(mediaId, epgs);
        }
    }

    /**
     * 获取直播数据(频道、直播频道对应的节目、直播频道对应的节目单)
     */
    public static void init() {

        Timber.i("init() mRunning=" + mRunning);

        // Prevents a second fetch thread while one is running. After stopThread or exit, a new
        // call starts a new thread and registers the sync listener again under the key
        // "LiveUtils".
        if (!mRunning) {// 启动线程
            Timber.i("LiveUtils.init()...");

            mRunning = true;
            new Thread(new MyRunnable()).start();
            // Registered after the thread starts; a sync change that arrives before columns load
            // finds mColumns empty and does nothing.
            SyncManager.addOnColumnSyncListener("LiveUtils", mOnColumnSyncListener);
        } else {
            Timber.i("LiveUtils.init() failed...");
        }


    }

    /**
     * 停止线程
     */
    public static void exit() {
        // Clears the same flag as stopThread and also stops LiveCutUtil.
        mRunning = false;
        LiveCutUtil.stop();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ** 外部类的数据接口,Before use this,please call init()

    /**
     * 设置数据更新后回调监听器
     */
    public static synchronized void setListener(LiveListener liveListener) {
        // Null is ignored, and contains compares with equals, so adding the same listener twice
        // keeps one entry.
        if (liveListener != null && !mListener.contains(liveListener)) {
            mListener.add(liveListener);
        }
    }

    /**
     * 移除监听器,不需要时可以移除
     *
     * @param liveListener
     */
    public static synchronized void removeListener(LiveListener liveListener) {
        if (liveListener != null && mListener.contains(liveListener)) {
            mListener.remove(liveListener);
        }
    }

    /**
     * 获取某一个直播频道对应的节目单
     *
     * @param mediaId
     * @return
     */
    public static List<EPGBean> getEPGs(String mediaId) {
        // A null or empty id returns null without a map lookup; an id with no entry also returns
        // null.
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        return mEpgs.get(mediaId);
    }

    /**
     * 获取直播频道
     *
     * @return
     */
    public static ArrayList<ColumnBean> getColumns() {
        // Shallow copy: callers may add to or remove from the returned list without touching the
        // cache, but the ColumnBean objects are shared.
        return (ArrayList<ColumnBean>) mColumns.clone();
    }

    /**
     * 获取所有直播频带
     *
     * @return
     */
    public static ArrayList<MediaBean> getMedias() {
        // Shallow copy of the current flat list, in ascending column-id order.
        return (ArrayList<MediaBean>) mMedias.clone();
    }

    /**
     * 以TV频道ID为基准,获取所有直播频带
     *
     * @return
     */
    public static SparseArray<List<MediaBean>> getMediasWithColumnId() {
        // SparseArray.clone copies the key/value arrays only, so the inner media lists are the
        // same objects as in the cache.
        return mMediasByColumnId.clone();
    }

    /**
     * nextEpgBean is shared by every channel and is recomputed here for this channel on every
     * call, then matched by start time only. The
     * current programme is the entry just before it: with starts 10:00, 11:00 and 12:00 and the
     * time 11:30, next is 12:00 and current is 11:00. The result is null when the match is the
     * first entry or is not in this list.
     */
    public static EPGBean getCurEpgBean(String mediaId) {
        if (mediaId != null) {
            // Resetting to null first makes this call recompute from this channel's list. If every
            // entry starts at or before the server time, no next entry exists and the result is
            // null even while the last programme airs: starts 10:00, 11:00, 12:00 at 12:30 give
            // null.
            nextEpgBean = null;
            getNextEpgBean(mediaId);
            List<EPGBean> epgs = getEPGs(mediaId);

            if (epgs == null || nextEpgBean == null) {
                return null;
            } else {
                for (int i = 0; i < epgs.size(); i++) {
                    if (nextEpgBean.getUtcMs() == epgs.get(i).getUtcMs()) {
                        if (i > 0) {
                            EPGBean curEpgBean = epgs.get(i - 1);
                            Timber.i("curEpgBean=" + curEpgBean.toString());
                            return curEpgBean;
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first entry, in list order, whose start is strictly after the server time, so it
     * is the next programme only when the list is sorted by start ascending. An entry starting
     * exactly at the current time counts as current, not next.
     */
    public static EPGBean getNextEpgBean(String mediaId) {
        if (mediaId != null) {
            List<EPGBean> epgs = getEPGs(mediaId);
            if (epgs == null) {
                return null;
            } else {
                // Time comes from SoapClient.getOcsUtcMs, whereas the limit checks below use the
                // device clock from System.currentTimeMillis.
                long ocsUtc = SoapClient.getOcsUtcMs();
                for (int i = 0; i < epgs.size(); i++) {
                    if (epgs.get(i).getUtcMs() > ocsUtc) {
                        nextEpgBean = epgs.get(i);
                        Timber.i("nextEpgBean=" + nextEpgBean.toString());
                        return epgs.get(i);
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Same scan as the String overload but on a caller-supplied list; it also overwrites the
     * shared nextEpgBean.
     */
    public static EPGBean getNextEpgBean(List<EPGBean> epgs) {
        if (epgs == null) {
            return null;
        } else {
            long ocsUtc = SoapClient.getOcsUtcMs();
            for (int i = 0; i < epgs.size(); i++) {
                if (epgs.get(i).getUtcMs() > ocsUtc) {
                    nextEpgBean = epgs.get(i);
                    Timber.i("nextEpgBean=" + nextEpgBean.toString());
                    return epgs.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Reuses the cached nextEpgBean and computes it only when it is null.
     */
    public static EPGBean getCurEpgBean(List<EPGBean> epgs) {
        if (nextEpgBean == null) {
            getNextEpgBean(epgs);
        }

        if (epgs == null || nextEpgBean == null) {
            return null;
        } else {
            for (int i = 0; i < epgs.size(); i++) {
                if (nextEpgBean.getUtcMs() == epgs.get(i).getUtcMs()) {
                    if (i > 0) {
                        EPGBean curEpgBean = epgs.get(i - 1);
                        Timber.i("curEpgBean=" + curEpgBean.toString());
                        return curEpgBean;
                    }
                }
            }
            return null;
        }
    }

    /**
     * get live limit by ocs interface
     *
     * @param mdeiaId
     * @return url
     */
    public static String getCopyrightLimitUrl(String mdeiaId) {
        if (TextUtils.isEmpty(mdeiaId)) {
            Timber.e("null mediaId");
            return null;
        }

        String url = "http://" + SoapClient.getEpgs() + LIVESHILED
                + "?mediaId=" + mdeiaId;

        return url;
    }

    /**
     * Reads the bundled asset screenTime.json through the application context; the result may be
     * null.
     */
    @Nullable
    public static List<LiveTimeLimit.LiveLimitBean> getLiveLimitListFromAsset() {
        return JsonUtil.readJsonFiletoList(SWToast.getToast().getAppContext(),
                "screenTime.json", LiveTimeLimit.LiveLimitBean.class);
    }

    /**
     * 根据接口返回的url来获取直播受版权保护的频带列表
     *
     * @param url
     * @return
     */
    public static List<LiveTimeLimit.LiveLimitBean> getLiveLimitList(String url) {
        if (TextUtils.isEmpty(url)) {
            Timber.d("getLiveLimitList reqUrl is null");
            return null;
        }

        // Makes a blocking request on the calling thread.
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect(); // 1、连接服务器

        HttpResponse response = httpHelper.doGet(url); // 2、获取网络服务上的响应消息
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            Timber.i("getActivity() responseCode=" + code);

            // A null response, a non-200 status, an empty body or a body starting with "invalid"
            // all give null, as does an IOException while the body is read.
            if (code == 200) {
                String receive = null;

                try {
                    receive = HttpHelper.getResponseString(response);
                    if (TextUtils.isEmpty(receive) || receive.equals("") || receive.startsWith("invalid")) {
                        return null;
                    }

                    List<LiveTimeLimit.LiveLimitBean> liveLimitList = JsonUtil.parseJsonToListBean(receive, LiveTimeLimit.LiveLimitBean.class);

                    return liveLimitList;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取直播受版权保护的频带列表中是否包括当前播放的频带
     *
     * @param mediaId
     * @param liveMediaTimeLimitHashmap
     * @return
     */
    public static boolean isLiveMediaLimited(String mediaId, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap) {
        // A shift of 0 checks the device's current time.
        boolean result = isLiveMediaWithMoveLimited(mediaId, 0, liveMediaTimeLimitHashmap);
        return result;
    }

    /**
     * 获取直播受版权保护的频带列表中是否包括当前播放的频带
     *
     * @param mediaId
     * @param liveMediaTimeLimitHashmap
     * @return
     */
    public static boolean isLiveMediaWithMoveLimited(String mediaId, long secMove, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap) {
        // Returns false for an empty id, a null or empty map, or an id that is absent or mapped to
        // null or an empty list. Windows are inclusive at both ends, and secMove moves the checked
        // time back by that many seconds: at now = 50000 ms with secMove 40, time 10000 is
        // checked, and a window 5000..15000 matches.
        if (TextUtils.isEmpty(mediaId) || liveMediaTimeLimitHashmap == null || liveMediaTimeLimitHashmap.isEmpty()) {
            return false;
        }

        if (liveMediaTimeLimitHashmap.containsKey(mediaId) && liveMediaTimeLimitHashmap.get(mediaId) != null) {
            List<LiveTimeLimit.LiveLimitBean> liveTimeLimitList = liveMediaTimeLimitHashmap.get(mediaId);
            long currentUtc = System.currentTimeMillis() - secMove * 1000;//ms
            if (liveTimeLimitList != null && !liveTimeLimitList.isEmpty()) {
                for (int i = 0; i < liveTimeLimitList.size(); i++) {
                    LiveTimeLimit.LiveLimitBean bean = liveTimeLimitList.get(i);
                    if (currentUtc >= bean.getStartUtc() && currentUtc <= bean.getEndUtc()) {
                        return true;
                    }
                }
            }
        } else {//直播不限制的频带不在列表中
            return false;
        }
        return false;
    }

    /**
     * 获取是否到达当前播放节目的某个开始播放时间时，受限制of直播回看版权保护的频带列表中是否包括当前播放的频带
     *
     * @param epg
     * @param liveMediaTimeLimitHashmap
     * @param isBeContain:播放时间是否需要在版权限制的节目单时间内
     * @return
     */
    public static boolean isLivePlaybackMediaLimited(String mediaId, EPGBean epg, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap, boolean isBeContain) {
        if (TextUtils.isEmpty(mediaId) || liveMediaTimeLimitHashmap == null || liveMediaTimeLimitHashmap.isEmpty() || epg == null) {
            Timber.e("null object.");
            return false;
        }

        // With isBeContain true, a window must cover the whole programme. With false, the
        // intervals must overlap, so a programme ending exactly at a window's start does not
        // count. Example: programme 10:00–11:00 and window 10:30–12:00 give false when contained
        // is required, true for overlap.
        if (liveMediaTimeLimitHashmap.containsKey(mediaId) && liveMediaTimeLimitHashmap.get(mediaId) != null) {
            List<LiveTimeLimit.LiveLimitBean> liveTimeLimitList = liveMediaTimeLimitHashmap.get(mediaId);
            long epgStartTime = epg.getUtcMs();//ms
            long epgEndTime = epg.getEndUtcMs();//ms
            if (liveTimeLimitList != null && !liveTimeLimitList.isEmpty()) {
                for (LiveTimeLimit.LiveLimitBean liveLimitBean : liveTimeLimitList) {
                    if (isBeContain) {  //版权限制的节目单时间需包含节目单时间
                        if (epgStartTime >= liveLimitBean.getStartUtc() && epgEndTime <= liveLimitBean.getEndUtc()) {  //节目单时间需在版权限制时间内
                            return true;
                        }
                    } else {//只要节目单时间与版权限制的节目单时间有交集即可
                        if (epgEndTime > liveLimitBean.getStartUtc() && epgStartTime < liveLimitBean.getEndUtc()) {  //节目单时间与版权限制时间有交集
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 获取是否到达当前播放节目的某个开始播放时间时，受限制of直播回看版权保护的频带列表中是否包括当前播放的频带
     *
     * @param epg
     * @param liveMediaTimeLimitHashmap
     * @param playTimeInMs:设定好的当前进入节目单的播放时间，单位：ms
     * @return
     */
    public static boolean isLivePlaybackMediaLimited(String mediaId, EPGBean epg, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap, long playTimeInMs) {
        if (TextUtils.isEmpty(mediaId) || liveMediaTimeLimitHashmap == null || liveMediaTimeLimitHashmap.isEmpty() || epg == null) {
            Timber.e("null object.");
            return false;
        }

        if (liveMediaTimeLimitHashmap.containsKey(mediaId) && liveMediaTimeLimitHashmap.get(mediaId) != null) {
            List<LiveTimeLimit.LiveLimitBean> liveTimeLimitList = liveMediaTimeLimitHashmap.get(mediaId);
            long epgStartTime = epg.getUtcMs();//ms
            long epgEndTime = epg.getEndUtcMs();//ms

            if (liveTimeLimitList != null && !liveTimeLimitList.isEmpty()) {
                for (LiveTimeLimit.LiveLimitBean liveLimitBean : liveTimeLimitList) {
                    // The programme must overlap the window, and the play position, programme
                    // start plus playTimeInMs, must fall in [start, end). Example: a programme at
                    // 10:00 with a 20-minute offset gives 10:20, inside a window of 10:15–10:45; a
                    // 50-minute offset gives 10:50, outside.
                    if (epgEndTime > liveLimitBean.getStartUtc() && epgStartTime < liveLimitBean.getEndUtc()) {  //节目单时间与版权限制时间有交集
                        long playTime = epgStartTime + playTimeInMs;//当前的播放时间
                        if (playTime < liveLimitBean.getEndUtc() && playTime >= liveLimitBean.getStartUtc()) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 获取直播是否在今天受版权保护时间内
     *
     * @param mediaId
     * @param liveMediaTimeLimitHashmap
     * @param isBeContain：当前今天是否需要在版权限制的节目单时间内
     * @return
     */
    public static boolean isLiveMediaLimitedWithinToday(String mediaId, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap, boolean isBeContain) {
        if (TextUtils.isEmpty(mediaId) || liveMediaTimeLimitHashmap == null || liveMediaTimeLimitHashmap.isEmpty()) {
            Timber.e("null object.");
            return false;
        }

        if (liveMediaTimeLimitHashmap.containsKey(mediaId) && liveMediaTimeLimitHashmap.get(mediaId) != null) {
            List<LiveTimeLimit.LiveLimitBean> liveTimeLimitList = liveMediaTimeLimitHashmap.get(mediaId);
            // Today's bounds are built from the device clock by formatting the date and parsing
            // its 00:00:00 and 23:59:59 strings through DateUtils.
            long currentUtc = System.currentTimeMillis();//ms
            String todayDate = DateUtils.MSToDate(currentUtc, "yyyy-MM-dd");
            String todayStartTimeStr = todayDate + " 00:00:00";
            long todayStartUtc = DateUtils.dateToMS(todayStartTimeStr);
            String todayEndTimeStr = todayDate + " 23:59:59";
            long todayEndUtc = DateUtils.dateToMS(todayEndTimeStr);

            if (liveTimeLimitList != null && !liveTimeLimitList.isEmpty()) {
                for (LiveTimeLimit.LiveLimitBean liveLimitBean : liveTimeLimitList) {
                    // Same two rules as the EPG variant, applied to today's span: contained means
                    // one window covers the whole day, otherwise any overlap with the day counts.
                    if (isBeContain) {  //版权限制的节目单时间需包含今天时间
                        if (todayStartUtc >= liveLimitBean.getStartUtc() && todayEndUtc <= liveLimitBean.getEndUtc()) {  //今天时间需在版权限制时间内
                            return true;
                        }
                    } else {//只要节目单时间与版权限制的节目单时间有交集即可
                        if (todayEndUtc > liveLimitBean.getStartUtc() && todayStartUtc < liveLimitBean.getEndUtc()) {  //今天时间与版权限制时间有交集
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 获取受限制of直播回看版权保护的频带列表中当前播放的频带的直播回看限制时间列表
     *
     * @param mediaId
     * @param liveMediaTimeLimitHashmap
     * @return
     */
    public static List<LiveTimeLimit.LiveLimitBean> getLiveLimitBean(String mediaId, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap) {
        // Returns the caller's list from the map directly, not a copy; null when the id is absent.
        if (TextUtils.isEmpty(mediaId) || liveMediaTimeLimitHashmap == null || liveMediaTimeLimitHashmap.isEmpty()) {
            return null;
        }
        List<LiveTimeLimit.LiveLimitBean> liveTimeLimitList = liveMediaTimeLimitHashmap.get(mediaId);
        return liveTimeLimitList;
    }

    /**
     * 将从直播受限频带列表中直播返回的直播限制时间列表整理成HashMap,便于查找时间是否在限制之内
     *
     * @param beans
     * @param liveMediaTimeLimit
     */
    public static void initLiveLimitHashmap(List<LiveTimeLimit.LiveLimitBean> beans, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimit) {
        // The caller's map is cleared first, so old windows disappear even when beans is null or
        // empty.
        if (liveMediaTimeLimit != null && !liveMediaTimeLimit.isEmpty()) {
            liveMediaTimeLimit.clear();
            Timber.d("liveMediaTimeLimitHashmap cleared.");
        }

        if (beans == null || beans.isEmpty()) {
            Timber.e("initLiveLimitHashmap exit with null list.");
            return;
        }

        // Groups by media id and keeps input order within each group: [A1, B1, A2] gives {A: [A1,
        // A2], B: [B1]}.
        for (LiveTimeLimit.LiveLimitBean liveLimitBean : beans) {
            if (!liveMediaTimeLimit.containsKey(liveLimitBean.getMediaId())) {
                List<LiveTimeLimit.LiveLimitBean> subBeans = new ArrayList<>();
                subBeans.add(liveLimitBean);
                liveMediaTimeLimit.put(liveLimitBean.getMediaId(), subBeans);
            } else {
                liveMediaTimeLimit.get(liveLimitBean.getMediaId()).add(liveLimitBean);
            }
        }
    }


}
