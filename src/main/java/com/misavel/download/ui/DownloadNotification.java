/*
 * Shows download state in the status bar by listening to the DownloadManager. Listener callbacks
 * add and remove DlBean entries in mSelects, and a thread started by the constructor walks that
 * list, posting a progress notification for each entry. Finish and URL-error events post a
 * separate notice at once: they set mIsFinish or mIsError before calling setUpNotification, which
 * clears both flags afterwards. exit() stops the thread and detaches the listener.
 */
package com.misavel.download.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownLoadListener;
import com.base.download.DownloadManager;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class DownloadNotification {

    public static final String DOWNLOAD_ACTION = "download.action";
    /**
     * Progress notices use this id, and finish and error notices use this id plus one, so the next
     * progress update does not replace a finish or error notice.
     */
    private int NOTIFY_ID = 7297;
    /**
     * Copy-on-write lets the polling thread iterate while callbacks add and remove entries without
     * a ConcurrentModificationException. Each pass sees a snapshot of the list.
     */
    private List<DlBean> mSelects = new CopyOnWriteArrayList<>();
    /**
     * Finished downloads in completion order; only the last entry's title is ever shown.
     */
    private List<DlBean> mFinsihList = new ArrayList<>();
    /**
     * Volatile so that the polling thread sees the change when exit() runs on another thread.
     */
    private volatile boolean mRunning = true;

    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private Context mContext = null;

    public DownloadNotification(Context context) {
        mContext = context;
        DownloadManager.getInstance().addListener(mDownLoadListener);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The polling thread runs until exit() clears mRunning.
        new Thread(getDlbean).start();
    }

    private Runnable getDlbean = new Runnable() {

        @Override
        public void run() {
            try {
                // Each active download is shown for 5 seconds in turn. With no active downloads,
                // every notification, including finished ones, is removed every 5 seconds.
                while (mRunning) {
                    if (mSelects.size() > 0) {
                        for (DlBean bean : mSelects) {
                            // Stops mid-list once exit() has run, instead of posting the remaining
                            // entries.
                            if (!mRunning) break;
                            setUpNotification(bean);
                            Thread.sleep(5000);
                        }
                    } else {
                        mNotificationManager.cancelAll();
                        Thread.sleep(5000);
                    }
                }
                // Clears any notice the loop posted after exit() had already called cancelAll.
                mNotificationManager.cancelAll();
            } catch (InterruptedException e) {
                // An interrupt ends the thread here and skips the final cancelAll.
                e.printStackTrace();
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void setUpNotification(DlBean dlBean) {
        long when = System.currentTimeMillis();// 什么时候发布的

        mNotification = new Notification(R.mipmap.xiazai_p, "开始下载", when);
        // An ongoing notification cannot be swiped away by the user; this applies to the finish
        // and error notices too.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
        // Finish takes priority over error. It shows the title of the most recently finished bean
        // rather than dlBean's title.
        if (mIsFinish) {
            if (mFinsihList.size() > 0) {
                contentView.setTextViewText(R.id.name, mFinsihList.get(mFinsihList.size() - 1).title + "下载完成");
            }
            contentView.setProgressBar(R.id.progressbar, 100, 100, false);
        } else if (mIsError) {
            contentView.setTextViewText(R.id.name, dlBean.title + "下载错误");
            contentView.setProgressBar(R.id.progressbar, 100, 0, false);
        } else {
            contentView.setTextViewText(R.id.name, dlBean.title + " 正在下载...");
            // For 250 of 1000 bytes this shows 250*100/1000 = 25%. A total of zero shows 0 and
            // avoids dividing by zero.
            contentView.setTextViewText(R.id.tv_progress, (dlBean.totalBytes == 0 ? 0 : (dlBean.downBytes * 100 / dlBean.totalBytes)) + "%");
            contentView.setProgressBar(R.id.progressbar, 100, (int) (dlBean.totalBytes != 0 ? dlBean.downBytes * 100 / dlBean.totalBytes : 0), false);
        }
        mNotification.contentView = contentView;
        Intent intent = new Intent();
        intent.putExtra("notity", "notityMessage");

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notice share one PendingIntent,
        // whose extras are replaced on each call.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);// 描述了将要进行的动作（Intent）和目标（context）
        mNotification.contentIntent = pi; // 执行动作

        if (mIsFinish || mIsError) {
            mNotificationManager.notify(NOTIFY_ID + 1, mNotification);
        } else {
            mNotificationManager.notify(NOTIFY_ID, mNotification);
        }
        // Reset here so the next call from the polling thread shows progress again.
        mIsError = false;
        mIsFinish = false;
    }

    private boolean mIsError = false;
    private boolean mIsFinish = false;

    /**
     * The polling thread checks mRunning only between sleeps, so it can take up to 5 seconds to
     * end.
     */
    public void exit() {
        Timber.i("exit");
        mNotificationManager.cancelAll();
        mRunning = false;
        DownloadManager.getInstance().removeListener(mDownLoadListener);
    }

    private DownLoadListener mDownLoadListener = new DownLoadListener() {

        @Override
        public void timeOut(DlBean dBean) {

        }

        @Override
        public void start(DlBean dBean) {
            // Puts the bean into the rotation. downloading() also adds it if this call was missed.
            mSelects.add(dBean);
        }

        @Override
        public void pause(DlBean dBean) {
            // Removes the progress notice. When no downloads remain, the finish and error notices
            // are cleared as well.
            mNotificationManager.cancel(NOTIFY_ID);
            mSelects.remove(dBean);
            if (mSelects.size() <= 0) {
                mNotificationManager.cancelAll();
            }
        }

        @Override
        public void finish(DlBean dBean) {
            // The completion notice is posted here, as an error notice is, so it also shows for
            // the last download and its flag never reaches the next progress notice.
            mIsFinish = true;
            mFinsihList.add(dBean);
            mSelects.remove(dBean);
            mNotificationManager.cancel(NOTIFY_ID);
            setUpNotification(dBean);
        }

        @Override
        public void errorUrl(DlBean dBean) {
            Timber.i("errorUrl");
            // The bean stays in mSelects, so the rotation keeps posting progress for it
            // afterwards.
            mIsError = true;
            setUpNotification(dBean);
        }

        @Override
        public void errorUnknown(DlBean dBean) {
            // This and the error callbacks below only log and leave the notifications unchanged.
            Timber.i("errorUnknown");
        }

        @Override
        public void errorSdcardFull(DlBean dBean) {
            Timber.i("errorSdcardFull");
        }

        @Override
        public void errorNoSdcard(DlBean dBean) {
            Timber.i("errorNoSdcard");
        }

        @Override
        public void errorNetWork(DlBean dBean) {
            Timber.i("errorNetWork");
        }

        @Override
        public void errorFile(DlBean dBean) {
            Timber.i("errorFile");
        }

        @Override
        public void downloading(DlBean dBean) {
            // The contains check keeps each bean in the list once, even when downloading is
            // reported repeatedly. It relies on DlBean's equals.
            if (!mSelects.contains(dBean))
                mSelects.add(dBean);
        }

        @Override
        public void analyze(DlBean dBean) {

        }

        @Override
        public void delDlBean(List<DlBean> list) {
        }

        @Override
        public void addDownloads(DlMedia dlMedia, List<UrlBean> urlBeans) {

        }

    };

}
