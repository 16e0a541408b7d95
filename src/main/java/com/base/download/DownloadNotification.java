/*
 * Shows download progress in the status bar by listening to DownloadManager events and keeping a
 * synchronized list of active downloads. The listener adds beans on start or downloading and
 * removes them on pause, finish or deletion. A background thread started in the constructor walks
 * that list and posts one progress notice at a time under a fixed id. Finish and URL-error events
 * set a one-shot flag that setUpNotification reads and clears, so that post becomes a dismissable
 * notice under the next id. The listener stays registered with the manager singleton, and the
 * thread keeps looping, until exit is called.
 */
package com.base.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.activity.personal.DownloadActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class DownloadNotification {
    /**
     * Progress notices use NOTIFY_ID and finish or error notices use NOTIFY_ID + 1, so the
     * rotation's next progress post never replaces a completion or failure notice.
     */
    private int NOTIFY_ID = 7297;
    private Notification mNotification;
    private NotificationManager mNotificationManager;//状态栏通知的管理类
    public static final String DOWNLOAD_ACTION = "download.action";
    /**
     * Shared by the listener callbacks and the rotation thread; its lock also guards the
     * rotation's posts, the finish callback and the mFlag write in exit.
     */
    private List<DlBean> mSelects = Collections.synchronizedList(new ArrayList<DlBean>());
    /**
     * Finished beans in order of completion; setUpNotification takes the title of the last one for
     * the completion text.
     */
    private List<DlBean> mFinsihList = new ArrayList<DlBean>();
    /**
     * Volatile so the rotation thread sees the write from exit on its unlocked outer loop check.
     */
    private volatile boolean mFlag = true;
    /**
     * One-shot flags: set just before setUpNotification and cleared at its end, so only that one
     * post takes the error or finish form.
     */
    private boolean mIsError = false;
    private boolean mIsFinish = false;

    private Context mContext = null;

    public DownloadNotification(Context context) {
        mContext = context;
        DownloadManager.getInstance().addListener(mDownLoadListener);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification manager is fetched above before this thread starts, because the loop
        // posts and cancels through it.
        new Thread(getDlbean).start();
    }


    private DownLoadListener mDownLoadListener = new DownLoadListener() {

        @Override
        public void start(DlBean dlBean) {
            Timber.i("dlBean mediaIdMd5 " + dlBean.mediaIdMd5);
            // Duplicates are detected by mediaIdMd5 rather than by equals, so a second start for
            // the same media adds nothing.
            boolean isNeed = true;
            for (DlBean db : mSelects) {
                Timber.i("db mediaIdMd5 " + db.mediaIdMd5);
                if (db.mediaIdMd5.equals(dlBean.mediaIdMd5)) {
                    isNeed = false;
                    break;
                }
            }
            Timber.i("start isNeed " + isNeed);
            if (isNeed) {
                mSelects.add(dlBean);
            }
        }

        @Override
        public void pause(DlBean dlBean) {
            // Pausing drops the progress notice at once. When no downloads remain, cancelAll also
            // clears finish and error notices under NOTIFY_ID + 1.
            mNotificationManager.cancel(NOTIFY_ID);
            mSelects.remove(dlBean);
            if (mSelects.size() <= 0) {
                mNotificationManager.cancelAll();
            }
        }


        @Override
        public void finish(DlBean dlBean) {
            // The completion notice is posted here, as an error notice is, so it also shows for
            // the last download and its flag never reaches the next progress notice. The rotation
            // posts under the same lock, so it can't take the flag in between.
            synchronized (mSelects) {
                mIsFinish = true;
                mFinsihList.add(dlBean);
                mSelects.remove(dlBean);
                mNotificationManager.cancel(NOTIFY_ID);
                setUpNotification(dlBean);
            }
        }


        @Override
        public void analyze(DlBean dlBean) {
        }

        @Override
        public void errorUrl(DlBean dlBean) {
            Timber.i("errorUrl");

            // This callback leaves the bean in mSelects, so the rotation keeps posting progress
            // for it after the failure notice.
            mIsError = true;
            setUpNotification(dlBean);
        }

        @Override
        public void errorUnknown(DlBean dlBean) {
            Timber.i("errorUnknown");
        }

        @Override
        public void errorSdcardFull(DlBean dlBean) {
            Timber.i("errorSdcardFull");
        }

        @Override
        public void errorNoSdcard(DlBean dlBean) {
            Timber.i("errorNoSdcard");

        }

        @Override
        public void errorNetWork(DlBean dlBean) {
            Timber.i("errorNetWork");
        }

        @Override
        public void errorFile(DlBean dlBean) {
            Timber.i("errorFile");

        }

        @Override
        public void downloading(DlBean dlBean) {
            // This uses contains, which relies on DlBean equality, unlike the mediaIdMd5 match in
            // start.
            if (!mSelects.contains(dlBean)) {
                mSelects.add(dlBean);
            }
        }


        @Override
        public void addDownloads(DlMedia dlMedia, List<UrlBean> urls) {

        }

        @Override
        public void timeOut(DlBean dlBean) {

        }

        @Override
        public void delDlBean(List<DlBean> dl) {
            cancelNotification(dl);
        }
    };


    /**
     * A null list is ignored, and beans not in mSelects are skipped. Each removal cancels the
     * shared progress notice, and the rotation posts the remaining beans again on its next step.
     */
    public void cancelNotification(List<DlBean> dl) {
        if (null != dl) {
            for (int i = 0; i < dl.size(); i++) {
                DlBean mBean = dl.get(i);
                if (mSelects.contains(mBean)) {
                    mSelects.remove(mBean);
                    mNotificationManager.cancel(NOTIFY_ID);
                }
            }
            if (mSelects.size() <= 0) {
                mNotificationManager.cancelAll();
            }
        }
    }

    /**
     * 线程
     */
    private Runnable getDlbean = new Runnable() {
        @Override
        public void run() {
            try {
                // Each active download is shown in turn for 5 s. All of them share NOTIFY_ID, so
                // each replaces the previous one. mFlag is also checked before each post, so exit
                // stops the current pass at once.
                while (mFlag) {
                    if (mSelects.size() > 0) {
                        // The size is read again on each pass, so beans removed during the 5 s
                        // sleep shorten the pass; the check under the lock keeps get(i) in range.
                        for (int i = 0; i < mSelects.size(); i++) {
                            synchronized (mSelects) {
                                if (!mFlag || i >= mSelects.size()) {
                                    break;
                                }
                                setUpNotification(mSelects.get(i));
                            }
                            Thread.sleep(5000);
                        }
                    } else {
                        // With no active downloads, once any download has finished this clears
                        // every notice every 5 s.
                        if (mSelects.size() > 0 || mFinsihList.size() > 0) {
                            mNotificationManager.cancelAll();
                        }
                        Thread.sleep(5000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds and posts one notice for dlBean. The finish flag takes precedence over the error
     * flag, and with neither set it shows progress.
     */
    private void setUpNotification(DlBean dlBean) {
        int icon = R.mipmap.ic_launcher;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        // Progress notices are ongoing, so the user can't swipe them away; finish and error
        // notices can be dismissed.
        mNotification.flags = (mIsFinish || mIsError) ? 0 : Notification.FLAG_ONGOING_EVENT;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
        if (mIsFinish) {
            if (mFinsihList.size() > 0) {
                contentView.setTextViewText(R.id.name, mFinsihList.get(mFinsihList.size() - 1).title + "下载完成");
            }
            contentView.setProgressBar(R.id.progressbar, 100, 100, false);
        } else if (mIsError) {
            contentView.setTextViewText(R.id.name, (dlBean.title) + "下载失败");
            contentView.setProgressBar(R.id.progressbar, 100, 0, false);
        } else {
            contentView.setTextViewText(R.id.name, dlBean.title + " 正在下载...");
            // Progress is shown only when downBytes is no more than totalBytes, and a totalBytes
            // of 0 gives 0%. Multiplying before dividing keeps integer division from truncating:
            // 30000 of 120000 bytes gives 3000000 / 120000 = 25%.
            if (dlBean.downBytes <= dlBean.totalBytes) {
                contentView.setTextViewText(R.id.tv_progress, (dlBean.totalBytes == 0 ? 0 : (dlBean.downBytes * 100) / dlBean.totalBytes) + "%");
                contentView.setProgressBar(R.id.progressbar, 100, (int) (dlBean.totalBytes == 0 ? 0 : (dlBean.downBytes * 100) / dlBean.totalBytes), false);
            }
        }
        mNotification.contentView = contentView;
        Intent intent = new Intent();
        intent.putExtra("notity", "notityMessage");
        intent.setClass(mContext, DownloadActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notice shares one PendingIntent that
        // opens DownloadActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;

        if (mIsFinish || mIsError) {
            mNotificationManager.notify(NOTIFY_ID + 1, mNotification);
        } else {
            mNotificationManager.notify(NOTIFY_ID, mNotification);
        }
        mIsError = false;
        mIsFinish = false;
    }

    public void exit() {
        Timber.i("exit");
        // Because the flag is set under the lock, a post in progress completes before cancelAll
        // runs, and the loop's check under the same lock stops any later post.
        synchronized (mSelects) {
            mFlag = false;
        }
        mNotificationManager.cancelAll();
        DownloadManager.getInstance().removeListener(mDownLoadListener);
    }

}
