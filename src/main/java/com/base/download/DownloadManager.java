/*
 * Keeps the in-memory list of download media and their episode beans, loads it from DlDBManager in
 * init, and runs one DownloadTask at a time on a thread pool. New requests are saved to the
 * database and merged into dlBeanMaps in serial order. Each request then calls checkRun, which
 * picks the next waiting bean and starts a task for it. Task events pass through
 * mDownLoadListener, which stores the updated bean and forwards the event to every registered
 * listener; taskOver frees the slot and calls checkRun again. syncObj guards the shared lists, the
 * map and the listener list, and a delete sets mDeleting so that scheduling stays idle until
 * DelTask reports it is done. init must run before the other calls, because it creates appContext,
 * dlMedias and the executor.
 */
package com.base.download;

import android.app.Activity;
import android.content.Context;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.utils.PlayerUtil;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.widget.DialogPromptWhite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * 视频下载输入管理器
 */
public class DownloadManager {

    /**
     * Shared by every caller through getAppTag; it holds this default until init replaces it with
     * the appTag argument.
     */
    private static String APPTAG = "APPTAG";

    /**
     * true 启用key加密，false 不加密
     */
    public static final boolean ENCRYPT = true;
    /**
     * 1024*1024 = 1M byte
     */
    public static final int ENCRYPT_BYTE_LENGTH = 1024 * 1024; // 1M

    /**
     * Default for maxRun; init clamps any requested count back to this value.
     */
    private static final int MAX_RUN = 1;

    /**
     * Created eagerly when the class loads, so all callers share one manager; init must still run
     * before downloads start.
     */
    private static DownloadManager instance = new DownloadManager();

    /**
     * Sets the size of the download thread pool and the cap that checkRun compares with
     * downloadTaskList.
     */
    private int maxRun = MAX_RUN;
    /**
     * Passed into each DownloadTask when checkRun creates it, so a change here reaches only tasks
     * created afterwards.
     */
    private boolean onlyWifi = false;

    /**
     * Tasks started by checkRun that have not yet reported through taskOver; its size is what
     * checkRun compares with maxRun.
     */
    private List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
    /**
     * Lock for downloadTaskList, downloadListenerList, dlMedias and dlBeanMaps; every listener
     * fan-out below also holds it, so listener callbacks run while it is held.
     */
    private Object syncObj = new Object();
    private List<DownLoadListener> downloadListenerList = new ArrayList<DownLoadListener>();
    private Context appContext = null;

    private ExecutorService executors = null;

    /**
     * Stays null until init loads it from DlDBManager, so getDlMedias returns null before then,
     * and the download paths and checkRun need init to have run.
     */
    private List<DlMedia> dlMedias = null;
    /**
     * Maps a media id to its beans in ascending serial order, an order that downloadWithUrls and
     * downloadWithUrl keep when they insert; getDlBeans hands these lists out directly.
     */
    private Map<String, List<DlBean>> dlBeanMaps = new HashMap<String, List<DlBean>>();
    /**
     * The caller's delete listener, replaced by each deleteMedia call; mDeleteListener forwards to
     * whichever one is current.
     */
    private DeleteListener mDeleteListenerOutSide = null;

    /**
     * Set by deleteMedia and cleared in deleteFinish; while it is true, checkRun returns at once,
     * so no new task starts during a delete.
     */
    private boolean mDeleting = false;

    /**
     * Created and initialised on the first init, stopped by release, and returned by
     * getLocalProxy.
     */
    private LocalProxy mLocalProxy = null;
    /**
     * Kept so the mobile-data prompt can be reused; pressing no clears it, so the next refused
     * request builds a new dialog.
     */
    private DialogPromptWhite mDialogDownloadNeedWifi = null;
    /**
     * Owner of the mobile-data prompt; setActivity must supply it before PlayerUtil.allowDownload
     * refuses a download.
     */
    private Activity mActivity = null;

    private DownloadManager() {
    }

    /**
     * Receives progress from DelTask: each deleting call prunes the in-memory lists, and
     * deleteFinish lets scheduling resume.
     */
    private DeleteListener mDeleteListener = new DeleteListener() {

        @Override
        public void deleting(DlMedia dm, DlBean db, long delBytes, long totalBytes) {
            synchronized (syncObj) {
                // Finds the deleted bean by urlId; if no bean matches, index ends equal to the
                // list size and nothing is removed.
                List<DlBean> list = dlBeanMaps.get(dm.id);
                boolean isDeleting = false;
                if (list != null && list.size() > 0) {
                    int index = 0;
                    for (DlBean dlb : list) {
                        if (dlb.urlId.equals(db.urlId)) {
                            break;
                        }

                        index++;
                    }

                    if (index < list.size()) {
                        list.remove(index);
                    }

                    // A media keeps its entry only while beans remain. For example, deleting
                    // episode 2 from [1, 2] leaves [1] and the media stays listed, while deleting
                    // the last bean falls through to the block below.
                    if (list.size() > 0) {
                        dlBeanMaps.put(dm.id, list);
                        isDeleting = true;
                    }
                }

                // Reached when the media has no beans left or had no list at all, so the media
                // itself is dropped from dlMedias and its map entry is removed.
                if (!isDeleting) {
                    int index = -1;
                    for (int i = 0; i < dlMedias.size(); i++) {
                        if (dlMedias.get(i).id.equals(dm.id)) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        dlMedias.remove(index);
                    }

                    dlBeanMaps.remove(dm.id);
                }
            }

            // The caller is notified after the lock is released, so its work does not run while
            // syncObj is held.
            if (mDeleteListenerOutSide != null) {
                mDeleteListenerOutSide.deleting(dm, db, delBytes, totalBytes);
            }
        }

        @Override
        public void deleteFinish() {

            if (mDeleteListenerOutSide != null) {
                mDeleteListenerOutSide.deleteFinish();
            }

            // Cleared only after the caller has been notified; checkRun then starts any waiting
            // beans that were held back during the delete.
            mDeleting = false;

            checkRun(null);
        }
    };

    /**
     * Relay handed to each DownloadTask; every event is passed on to all registered listeners
     * while syncObj is held.
     */
    private DownLoadListener mDownLoadListener = new DownLoadListener() {

        @Override
        public void start(DlBean dlBean) {
            // start and downloading first store the reported bean in dlBeanMaps, so the getters
            // return its new state before listeners are told.
            repalceDlBeanIndex(dlBean);
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.start(dlBean);
                }
            }
        }

        @Override
        public void pause(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.pause(dlBean);
                }
            }
        }

        @Override
        public void finish(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.finish(dlBean);
                }
            }
        }

        @Override
        public void downloading(DlBean dlBean) {
            repalceDlBeanIndex(dlBean);
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.downloading(dlBean);
                }
            }
        }

        @Override
        public void errorUrl(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.errorUrl(dlBean);
                }
            }
        }

        @Override
        public void errorUnknown(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.errorUnknown(dlBean);
                }
            }
        }

        @Override
        public void errorSdcardFull(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.errorSdcardFull(dlBean);
                }
            }
        }

        @Override
        public void errorNoSdcard(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.errorNoSdcard(dlBean);
                }
            }
        }

        @Override
        public void errorNetWork(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.errorNetWork(dlBean);
                }
            }
        }

        @Override
        public void errorFile(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.errorFile(dlBean);
                }
            }
        }

        @Override
        public void analyze(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.analyze(dlBean);
                }
            }
        }

        @Override
        public void timeOut(DlBean dlBean) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.timeOut(dlBean);
                }
            }
        }

        @Override
        public void addDownloads(DlMedia dm, List<UrlBean> urls) {
            synchronized (syncObj) {
                for (DownLoadListener dl : downloadListenerList) {
                    dl.addDownloads(dm, urls);
                }
            }
        }

        // Left empty: deleteMedia tells the registered listeners about deleted beans directly, not
        // through this relay.
        @Override
        public void delDlBean(List<DlBean> delDlBeans) {
            
        }
    };
    
    /**
     * Called by a DownloadTask when it ends; it records the bean's final state, frees the task's
     * slot and starts the next bean.
     */
    public DownLoadTaskListener mDownLoadTaskListener = new DownLoadTaskListener() {
        
        @Override
        public void taskOver(DownloadTask task) {
            repalceDlBeanIndex(task.dlBean);
            synchronized (syncObj) {
                if (downloadTaskList.contains(task)) {
                    downloadTaskList.remove(task);
                }
            }
            
            // Passing the finished bean makes checkRun prefer the next waiting episode of the same
            // media. For example, after episode 3 of a media ends, its waiting episode 4 runs
            // before the waiting episodes of any other media.
            checkRun(task.dlBean);
        }
    };
    

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A stored cb_cache of true, which is the default, allows mobile-data downloads, so
        // onlyWifi is its inverse; accepting the mobile-data prompt writes true.
        onlyWifi = !SharedPreferencesUtil.getBlooean(context, "cb_cache", true);
        // The requested count of 10 is clamped to 1 by the other overload, and checkNow is false,
        // so restored beans do not start until startMedia or a new download calls checkRun.
        init(context, 10, false, onlyWifi, "misavel");
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 初始化下载器
     *
     * @param context    Context
     * @param maxRun     同时启动几个下载任务下载
     * @param checkNow   直接执行检查下载
     * @param wifiOnly   仅在WiFi下下载
     * @param appTag 程序标示
     */
    public void init(Context context, int maxRun, boolean checkNow, boolean wifiOnly, String appTag) {
        // Only the application context is kept, so the manager does not hold on to an Activity
        // passed in as context.
        appContext = context.getApplicationContext();
        // The proxy is set up only on the first init; later calls reuse it.
        if (mLocalProxy == null) {
            mLocalProxy = LocalProxy.getInstance();
            mLocalProxy.init(appContext);
        }
        APPTAG = appTag;
        new DownloadNotification(context);
        // Every value other than 1 becomes 1, so 10 gives 1 and 0 gives 1. Exactly one download
        // runs at a time, and the pool created below has one thread.
        this.maxRun = (maxRun > 1 || maxRun < 1) ? 1 : maxRun;
        onlyWifi = wifiOnly;
        executors = Executors.newFixedThreadPool(this.maxRun);
        // Reloads media and beans from the database, replacing the in-memory list; each media's
        // entry in dlBeanMaps is overwritten in turn.
        dlMedias = DlDBManager.getInstance(appContext).getDlMedias();
        if (dlMedias.size() > 0) {
            for (DlMedia dm : dlMedias) {
                List<DlBean> dbs = DlDBManager.getInstance(appContext).getDlBeans(dm);
                for (DlBean dlb : dbs) {
                    // After a restart, beans that were waiting or downloading come back as
                    // pausing, so nothing resumes until startMedia is called.
                    if (!dlb.isFinish() && !dlb.isError()) {
                        dlb.setPausing();
                    }
                }

                dlBeanMaps.put(dm.id, dbs);
            }
        }

        if (checkNow) {
            // With null, checkRun prefers no media and scans all of them in list order.
            checkRun(null);
        }
    }

    /**
     * Shuts down the pool, which still lets tasks already submitted run, and destroys the proxy;
     * init builds a new pool, so it must run again before new tasks can be submitted.
     */
    public void release() {
        if (executors != null) {
            executors.shutdown();
        }

        if (mLocalProxy != null) {
            mLocalProxy.destroy();
        }
    }

    /**
     * Returns the live list stored in dlBeanMaps rather than a copy, so a caller's changes alter
     * the manager's state; a null media or an unknown id yields a new empty list that is not
     * stored.
     */
    public List<DlBean> getDlBeans(DlMedia dlMedia) {
        List<DlBean> rlts = null;
        synchronized (syncObj) {
            if (dlMedia != null) {
                rlts = dlBeanMaps.get(dlMedia.id);
                if (rlts == null) {
                    rlts = new ArrayList<DlBean>();
                }
            } else {
                rlts = new ArrayList<DlBean>();
            }
        }

        return rlts;
    }

    /**
     * Keeps only the beans whose isFinish is true; the unfinished variant below takes the rest, so
     * each bean falls into exactly one of the two.
     */
    public List<DlBean> getDlBeansFinished(DlMedia dlMedia) {
        List<DlBean> rlts = getDlBeans(dlMedia);
        List<DlBean> rlt = new ArrayList<DlBean>();
        if (rlts.size() > 0) {
            for (DlBean dlb : rlts) {
                if (dlb.isFinish()) {
                    rlt.add(dlb);
                }
            }
        }

        return rlt;
    }

    public List<DlBean> getDlBeansUnFinished(DlMedia dlMedia) {
        List<DlBean> rlts = getDlBeans(dlMedia);
        List<DlBean> rlt = new ArrayList<DlBean>();
        if (rlts.size() > 0) {
            for (DlBean dlb : rlts) {
                if (!dlb.isFinish()) {
                    rlt.add(dlb);
                }
            }
        }

        return rlt;
    }

    /**
     * Returns a shallow copy of dlMedias taken under the lock, so callers can iterate it while
     * media are added or removed; it returns null if init has not run.
     */
    public List<DlMedia> getDlMedias() {
        List<DlMedia> rlts = null;
        synchronized (syncObj) {
            rlts = dlMedias;
            if (rlts == null)
                return rlts;

            List<DlMedia> rlt = new ArrayList<DlMedia>();
            if (rlts.size() > 0) {
                for (DlMedia dlb : rlts) {
                    rlt.add(dlb);
                }
            }

            return rlt;
        }
    }

    /**
     * A media counts here when at least one bean is finished, so it can also appear in the
     * unfinished list. The downloaded flag is written on the shared DlMedia and reflects whichever
     * method ran last. For example, a media with episode 1 finished and episode 2 waiting appears
     * in both lists.
     */
    public List<DlMedia> getDlMediasFinished() {
        List<DlMedia> rlts = new ArrayList<DlMedia>();
        List<DlMedia> dms = getDlMedias();
        if (dms != null && dms.size() > 0) {
            for (DlMedia dm : dms) {
                List<DlBean> dbs = getDlBeansFinished(dm);
                if (dbs.size() > 0) {
                    dm.downloaded = true;
                    rlts.add(dm);
                }
            }
        }

        return rlts;
    }

    public List<DlMedia> getDlMediasUnFinished() {
        List<DlMedia> rlts = new ArrayList<DlMedia>();
        List<DlMedia> dms = getDlMedias();
        if (dms != null && dms.size() > 0) {
            for (DlMedia dm : dms) {
                List<DlBean> dbs = getDlBeansUnFinished(dm);
                if (dbs.size() > 0) {
                    dm.downloaded = false;
                    rlts.add(dm);
                }
            }
        }

        return rlts;
    }

    /**
     * 下载影视 (选集)
     *
     * @param mediaBean 影视
     * @param downloads 选集URL
     */
    public void downloadMedia(final MediaBean mediaBean, List<UrlBean> downloads) {
        // When PlayerUtil.allowDownload refuses, the request is held behind a prompt. Only the yes
        // button goes on to downloadWithUrls, after storing cb_cache as true and clearing onlyWifi
        // so that new tasks may use mobile data.
        if (!PlayerUtil.allowDownload(appContext)) {
            Timber.i("downloadMedia allowDownload=" + PlayerUtil
                    .allowDownload(appContext)
                    + "");
            // The dialog is built only when the field is empty and is then reused for later
            // refused requests until no is pressed.
            if (mDialogDownloadNeedWifi == null) {
                mDialogDownloadNeedWifi = DialogPromptWhite.create(mActivity, "", "", new DialogPromptWhite.DialogClickListener() {

                    @Override
                    public void click(boolean isYesBtn) {
                        if (isYesBtn) {
                            SharedPreferencesUtil.putBoolean(appContext, "cb_cache", true);
                            onlyWifi = false;
                            downloadWithUrls(mediaBean, downloads);
                        } else {
                            mDialogDownloadNeedWifi = null;
                        }
                    }
                }, false);
            }

            mDialogDownloadNeedWifi.setMessage(R.string.mobile_download_msg);
            mDialogDownloadNeedWifi.setYesBtnText(R.string.mobile_download_yes);
            mDialogDownloadNeedWifi.show();
        } else {
            downloadWithUrls(mediaBean, downloads);
        }

    }

    /**
     * Saves the media and URLs to the database first and outside the lock, then updates the
     * in-memory lists under syncObj, notifies listeners and calls checkRun.
     */
    private void downloadWithUrls(MediaBean mediaBean, List<UrlBean> downloads) {

        DlDBManager.getInstance(appContext).insertMedia(mediaBean, downloads);
        synchronized (syncObj) {
            // 不重复添加
            boolean isContained = false;
            // A media already present is kept as it is; only its beans are merged below.
            for (DlMedia md : dlMedias) {
                if (md.id.equals(mediaBean.getId())) {
                    isContained = true;
                    break;
                }
            }

            if (!isContained) {
                dlMedias.add(new DlMedia(mediaBean));
            }

            // When the media already has a list, dbs is that stored list, so the inserts below
            // change it in place; the put afterwards matters only for a new media.
            List<DlBean> dbs = new ArrayList<DlBean>();
            if (dlBeanMaps.containsKey(mediaBean.getId())) {
                dbs = dlBeanMaps.get(mediaBean.getId());
            }

            for (UrlBean serial : downloads) {
                DlBean dlBean = new DlBean(mediaBean, serial);
                // 不重复添加
                boolean containsSerial = false;
                // The insert position is the first index whose serial is greater than the new one,
                // or the end of the list if there is none. For example, with serials [4, 7], a new
                // 5 gives index 1, which yields [4, 5, 7]. A matching serial skips the insert, so
                // an episode is never listed twice.
                int index = dbs.size();
                for (int i = 0; i < dbs.size(); i++) {
                    DlBean dlb = dbs.get(i);
                    if (dlBean.serial < dlb.serial && index == dbs.size()) {
                        index = i;
                    }

                    if (dlBean.serial == dlb.serial) {
                        containsSerial = true;
                        break;
                    }
                }

                if (!containsSerial) {
                    dbs.add(index, dlBean);
                }
            }

            dlBeanMaps.put(mediaBean.getId(), dbs);
        }

        // Listeners receive a new DlMedia built from mediaBean, not the entry held in dlMedias.
        mDownLoadListener.addDownloads(new DlMedia(mediaBean), downloads);
        checkRun(null);
    }

    /**
     * Single-URL form of downloadMedia; the refusal prompt works the same way and uses the same
     * dialog field.
     */
    public void downloadMedia(final MediaBean mediaBean, UrlBean mUrlBean) {

        if (!PlayerUtil.allowDownload(appContext)) {
            Timber.i("downloadMedia allowDownload=" + PlayerUtil
                    .allowDownload(appContext)
                    + "");
            if (mDialogDownloadNeedWifi == null) {
                mDialogDownloadNeedWifi = DialogPromptWhite.create(mActivity, "", "", new DialogPromptWhite.DialogClickListener() {

                    @Override
                    public void click(boolean isYesBtn) {
                        if (isYesBtn) {
                            SharedPreferencesUtil.putBoolean(appContext, "cb_cache", true);
                            onlyWifi = false;
                            downloadWithUrl(mediaBean, mUrlBean);
                        } else {
                            mDialogDownloadNeedWifi = null;
                        }
                    }
                }, false);
            }

            mDialogDownloadNeedWifi.setMessage(R.string.mobile_download_msg);
            mDialogDownloadNeedWifi.setYesBtnText(R.string.mobile_download_yes);
            mDialogDownloadNeedWifi.show();
        } else {
            downloadWithUrl(mediaBean, mUrlBean);
        }
    }

    /**
     * Wraps the one URL in a list so the same merge rule applies; unlike the list version, it
     * calls checkRun before it notifies listeners through addDownloads.
     */
    private void downloadWithUrl(MediaBean mediaBean, UrlBean mUrlBean) {
        List<UrlBean> mUrlBeans = new ArrayList<>();
        mUrlBeans.add(mUrlBean);
        DlDBManager.getInstance(appContext).insertMedia(mediaBean, mUrlBeans);
        synchronized (syncObj) {
            // 不重复添加
            boolean isContained = false;
            for (DlMedia md : dlMedias) {
                if (md.id.equals(mediaBean.getId())) {
                    isContained = true;
                    break;
                }
            }

            if (!isContained) {
                dlMedias.add(new DlMedia(mediaBean));
            }

            List<DlBean> dbs = new ArrayList<DlBean>();
            if (dlBeanMaps.containsKey(mediaBean.getId())) {
                dbs = dlBeanMaps.get(mediaBean.getId());
            }

            for (UrlBean serial : mUrlBeans) {
                DlBean dlBean = new DlBean(mediaBean, serial);
                // 不重复添加
                boolean containsSerial = false;
                // This uses the same placement rule as the list version: the first index with a
                // greater serial, or the end of the list, and equal serials are skipped.
                int index = dbs.size();
                for (int i = 0; i < dbs.size(); i++) {
                    DlBean dlb = dbs.get(i);
                    if (dlBean.serial < dlb.serial && index == dbs.size()) {
                        index = i;
                    }

                    if (dlBean.serial == dlb.serial) {
                        containsSerial = true;
                        break;
                    }
                }

                if (!containsSerial) {
                    dbs.add(index, dlBean);
                }
            }

            dlBeanMaps.put(mediaBean.getId(), dbs);
        }

        checkRun(null);
        mDownLoadListener.addDownloads(new DlMedia(mediaBean), mUrlBeans);
    }

    /**
     * 删除下载影视(全部，一个或多个)
     *
     * @param dms DlMedia
     * @param dbs List<DlBean>
     */
    public void deleteMedia(final List<DlMedia> dms, final Map<String, List<DlBean>> dbs, DeleteListener listener) {
        // Stored before the input is checked, so even a rejected call reports deleteFinish to this
        // listener.
        mDeleteListenerOutSide = listener;
        // dbs must hold as many entries as there are media; a size mismatch or empty input ends
        // the call without setting mDeleting.
        if (dms == null || dms.size() == 0 || dbs == null || dbs.size() != dms.size()) {
            Timber.e("deleteMedia params error");
            if (mDeleteListenerOutSide != null) {
                mDeleteListenerOutSide.deleteFinish();
            }
            return;
        }

        // Set before any task is stopped, so taskOver callbacks from deleted tasks cannot start
        // new downloads through checkRun until deleteFinish.
        mDeleting = true;

        // A running task is picked when its bean's urlId matches any bean listed for any of the
        // given media; the inner breaks stop at the first match, so each task is added only once.
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        synchronized (syncObj) {
            if (downloadTaskList.size() > 0) {
                for (DownloadTask task : downloadTaskList) {
                    boolean add = false;
                    for (DlMedia dm : dms) {
                        List<DlBean> dls = dbs.get(dm.id);
                        if (dls != null && dls.size() > 0) {
                            for (DlBean db : dls) {
                                if (task.dlBean.urlId.equals(db.urlId)) {
                                    tasks.add(task);
                                    add = true;
                                    break;
                                }
                            }

                            if (add) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Tasks are stopped after the lock is released; the matches were copied out first because
        // taskOver can change downloadTaskList meanwhile.
        if (tasks.size() > 0) {
            for (DownloadTask task : tasks) {
                task.delete();
            }
        }

        // Every media in dms needs a list in dbs here, because addAll is given dbs.get(dm.id)
        // directly.
        List<DlBean> allDlBeans = new ArrayList<DlBean>();
        for (DlMedia dm : dms) {
            allDlBeans.addAll(dbs.get(dm.id));
        }

        // Registered listeners learn about all the deleted beans before DelTask starts.
        synchronized (syncObj) {
            for (DownLoadListener dl : downloadListenerList) {
                dl.delDlBean(allDlBeans);
            }
        }

        // Each delete runs on its own new single-thread executor; DelTask reports through
        // mDeleteListener, which prunes the lists and ends with deleteFinish.
        new DelTask(appContext, dms, dbs, mDeleteListener).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Pauses in two ways: waiting beans are only marked as pausing so that checkRun skips them,
     * and beans with a running task are marked and their task is told to pause.
     */
    public void pauseMedia(final List<DlMedia> dms, final Map<String, List<DlBean>> dbs) {
        if (dms == null || dms.size() == 0 || dbs == null || dbs.size() != dms.size()) {
            Timber.e("pauseMedia params error");
            return;
        }

        // 记录需要暂停的任务
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();

        synchronized (syncObj) {
            for (DlMedia dm : dms) {
                List<DlBean> dls = dbs.get(dm.id);
                if (dls != null && dls.size() > 0) {
                    for (DlBean db : dls) {
                        // Only waiting beans change state here; running beans are handled further
                        // down through their tasks.
                        if (db.isWating()) {
                            db.setPausing();
                        }
                        repalceDlBeanIndex(db);
                    }
                }
            }

            if (downloadTaskList.size() > 0) {
                for (DownloadTask task : downloadTaskList) {
                    boolean add = false;
                    for (DlMedia dm : dms) {
                        List<DlBean> dls = dbs.get(dm.id);
                        if (dls != null && dls.size() > 0) {
                            for (DlBean db : dls) {
                                if (task.dlBean.urlId.equals(db.urlId)) {
                                    tasks.add(task);
                                    add = true;
                                    break;
                                }
                            }

                            if (add) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // For example, with episode 3 running and episode 4 waiting, episode 4 became pausing in
        // the loop above and episode 3's task is paused here; checkRun picks neither of them
        // afterwards.
        if (tasks.size() > 0) {
            for (DownloadTask task : tasks) {
                task.dlBean.setPausing();
                repalceDlBeanIndex(task.dlBean);
                task.pause();
            }
        }


    }

    /**
     * Pausing and error beans become waiting again, and checkRun then starts as many as maxRun
     * allows; finished and downloading beans are left as they are.
     */
    public void startMedia(List<DlMedia> dms, Map<String, List<DlBean>> dbs) {
        if (dms == null || dms.size() == 0 || dbs == null || dbs.size() != dms.size()) {
            Timber.e("startMedia params error");
            return;
        }
        Timber.tag("DownloadTask").i("startMedia dlMedias.size %s", dms.size());
        for (DlMedia dm : dms) {
            List<DlBean> dls = dbs.get(dm.id);
            if (dls != null && dls.size() > 0) {
                for (DlBean db : dls) {
                    if (db.isPausing() || db.isError()) {
                        Timber.tag("DownloadTask").i("dlb.isPausing() " + db.isPausing() + " dlb.isError(): " + db.isError());
                        db.setWating();
                    }
                    repalceDlBeanIndex(db);
                }

            }
        }

        checkRun(null);
    }

    /**
     * Replaces the list entry that has the same urlId with the given object, so later reads see
     * this instance's state; if the media has no list, nothing changes.
     */
    private void repalceDlBeanIndex(DlBean dlBean) {
        synchronized (syncObj) {
            List<DlBean> dls = dlBeanMaps.get(dlBean.mediaId);
            if (dls != null && dls.size() > 0) {
                int index = 0;
                for (DlBean dlb : dls) {
                    if (dlb.urlId.equals(dlBean.urlId)) {
                        break;
                    }
                    index++;
                }
                // When no urlId matches, index ends equal to the size and set is skipped, so an
                // unknown bean is never added here.
                if (index < dls.size()) {
                    dls.set(index, dlBean);
                }

                dlBeanMaps.put(dlBean.mediaId, dls);
            }
        }
    }

    /**
     * Null listeners are ignored, and a listener that is already registered is not added twice.
     */
    public void addListener(DownLoadListener listener) {
        synchronized (syncObj) {
            if (listener != null) {
                if (!downloadListenerList.contains(listener)) {
                    downloadListenerList.add(listener);
                }
            }
        }
    }

    public void removeListener(DownLoadListener listener) {
        synchronized (syncObj) {
            if (listener != null) {
                if (downloadListenerList.contains(listener)) {
                    downloadListenerList.remove(listener);
                }
            }
        }
    }

    /**
     * 检测下载是否在进行
     *
     * @param pDlb DlBean
     */
    private void checkRun(DlBean pDlb) {
        // Nothing starts while a delete is in progress; deleteFinish calls checkRun again
        // afterwards.
        if (mDeleting) {
            return;
        }

        List<String> dlbIds = new ArrayList<String>();
        // Each pass starts at most one task, and the loop stops when the running count reaches
        // maxRun or no waiting bean is found. With maxRun at 1 and one task running, the loop body
        // does not run at all.
        while (downloadTaskList.size() < maxRun) {
            DlBean rltDb = null;
            dlbIds.clear();
            synchronized (syncObj) {

                // The urlIds of running tasks are collected so that a bean is never given a second
                // task.
                for (DownloadTask task : downloadTaskList) {
                    dlbIds.add(task.dlBean.urlId);
                }

                // The media of the bean that just finished is searched first. Otherwise media are
                // searched in dlMedias order and beans in serial order, so the earliest waiting
                // episode of the earliest media is chosen.
                if (pDlb != null) {
                    List<DlBean> dbs = dlBeanMaps.get(pDlb.mediaId);
                    if (dbs != null && dbs.size() > 0) {
                        for (DlBean db : dbs) {
                            if (db.isWating() && !dlbIds.contains(db.urlId)) {
                                rltDb = db;
                                break;
                            }
                        }
                    }

                }

                if (rltDb == null && dlMedias.size() > 0) {
                    for (DlMedia dm : dlMedias) {
                        List<DlBean> dbs = dlBeanMaps.get(dm.id);
                        if (dbs != null && dbs.size() > 0) {
                            for (DlBean db : dbs) {
                                if (db.isWating() && !dlbIds.contains(db.urlId)) {
                                    rltDb = db;
                                    break;
                                }
                            }
                        }
                        if (rltDb != null) {
                            break;
                        }
                    }
                }

                if (rltDb != null) {
                    // Marking the bean as downloading and saving it before the task runs takes it
                    // out of the waiting set, so later scans skip it, and init turns it back into
                    // pausing after a restart.
                    rltDb.setDownloading(); // 此处提前设置为此状态
                    DlDBManager.getInstance(appContext).updateDlBean(rltDb);

                    // The task gets the current onlyWifi and both relays; it is added to
                    // downloadTaskList before it executes, so its slot counts at once.
                    DownloadTask task = new DownloadTask(onlyWifi, appContext, rltDb, mDownLoadListener, mDownLoadTaskListener);
                    downloadTaskList.add(task);
                    task.executeOnExecutor(executors);
                } else {
                    break;
                }
            }
        }
    }
    
    /**
     * Returns the tag set by the last init call, or the default before init.
     */
    public static String getAppTag() {
        return APPTAG;
    }

    /**
     * Null until init has run; release destroys the proxy but keeps the reference.
     */
    public LocalProxy getLocalProxy() {
        return mLocalProxy;
    }
}
