/*
 * Checks for an upgrade described by an UpgradeAction, downloads the package, verifies it, then
 * either opens the package installer or writes a recovery flag and reboots. Requests arrive from
 * start and bind intents, from broadcasts handled by mUpgradeReceiver, and from the handler's
 * periodic re-check, and each of these goes through checkUpdate. checkUpdate runs an UpgradeCheck
 * task whose results come back on mCheckListener; a needed upgrade opens ActivityUpgrade, and a
 * SURE_DOWNLOAD_ACTION broadcast then starts an UpgradeDownLoad task that reports on
 * mDownLoadListener. Callbacks share mUpgradeAction, mUpgradeBean, the two task handles and the
 * progress fields that showNotification renders. onCreate must run before any toast or
 * notification, because it builds the toast view and the notification builder.
 */
package com.base.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.utils.Tools;

import java.io.File;
import java.text.DecimalFormat;

import timber.log.Timber;

public class UpgradeService extends Service
{
    /**
     * Handler message that re-runs a periodic check with the UpgradeAction stored in msg.obj;
     * recycleCheck schedules it.
     */
    private static final int MSG_RECYCLE_CHECK = 1;

    private static final int MSG_CANCEL_NOTIFICATION = 2;

    /**
     * Handler message polled every five seconds after a network error or timeout, until a
     * connection is found and the download resumes.
     */
    private static final int MSG_RESUME_AFTER_NETWORK_DISCONNECT = 3;

    /**
     * One id is used for every progress update, so each notify replaces the previous notification
     * and cancel(NOTIFICATION_ID) removes it.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Broadcast action that starts downloading mUpgradeBean; onCreate registers it as not exported
     * from API 33 on.
     */
    public static final String SURE_DOWNLOAD_ACTION = "com.huaxia.news.upgrade.download.sure.action";

    /**
     * Action of the check last started; listener callbacks read its prompt flag to decide whether
     * to toast. checkUpdate replaces it only when no check or download is running.
     */
    private UpgradeAction mUpgradeAction = null;

    /**
     * Upgrade accepted by the last finished check; startDownload, showNotification and the failure
     * logs all read it.
     */
    private UpgradeBean mUpgradeBean = null;

    /**
     * Running or finished check task; null before the first check and after finish() clears it.
     */
    private UpgradeCheck mUpgradeCheck = null;

    /**
     * Current download task; startDownload replaces it and nothing here resets it to null, so
     * isOver() decides whether it is still active.
     */
    private UpgradeDownLoad mUpgradeDownLoad = null;

    private NotificationCompat.Builder mBuilder = null;

    private PendingIntent mPendingIntentDelete = null;

    private PendingIntent mPendingIntentContent = null;

    private NotificationManager mNotificationManager = null;

    /**
     * Sizes in KB from the download callbacks; a total of 0 means unknown and hides the size text
     * and percentage.
     */
    private int mTotalKB = 0;

    private int mDownKB = 0;

    /**
     * Colour and status text of the progress label that the next showNotification call draws.
     */
    private int mTextColor = Color.LTGRAY;

    private String mText = "";

    /**
     * True from onCreate until exit or onDestroy; showNotification does nothing while it is false,
     * so late callbacks post no notification.
     */
    private boolean mRunning = false;

    // 绑定时通过这个Binder获取本Service实体
    private UpgradeBinder mUpgradeBinder = new UpgradeBinder();

    // 这个handler是Service本身的handler
    private android.os.Handler mHandler = new android.os.Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is created without a looper argument, so it uses the looper of the
            // thread that builds the service and its messages run there.
            switch (msg.what)
            {
                case MSG_RECYCLE_CHECK:
                {
                    // Background repeats run silently; the same object is rescheduled, so prompt
                    // stays false for every later cycle.
                    UpgradeAction ua = (UpgradeAction) msg.obj;
                    ua.prompt = false;
                    checkUpdate(ua);
                    // checkUpdate has already rescheduled, but recycleCheck removes any pending
                    // message first, so only one repeat stays queued.
                    recycleCheck(ua);
                }
                    break;

                case MSG_CANCEL_NOTIFICATION:

                    // cancelAll clears every notification of this app, not only NOTIFICATION_ID.
                    mNotificationManager.cancelAll();
                    break;

                case MSG_RESUME_AFTER_NETWORK_DISCONNECT:

                    // 网络恢复
                    if (isNetWorkConnected())
                    {
                        // resumeDownload starts a fresh task if the old one has ended, otherwise
                        // it resumes the paused one.
                        resumeDownload();
                    }
                    else
                    {
                        // 每隔五秒检查一次网路是否恢复
                        mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
                        // Removing first keeps at most one poll pending.
                        mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5 * 1000);
                    }
                    break;
            }
        }
    };

    // 检查更新回调接口
    private CheckListener mCheckListener = new CheckListener()
    {
        @Override
        public void finish(UpgradeBean bean)
        {
            // 确认是否需要更新
            if (CheckNeed.ifNeedUpgrade(getApplicationContext(), bean))
            {
                // 需要更新

                mUpgradeBean = bean;
                // Stays false if the package lookup fails, so the bean's interactive flag alone
                // decides.
                boolean isLatestVersion = false;
                try
                {
                    int currentVersion = getBaseContext().getPackageManager()
                            .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
                    // With installed code 12 and bean code 13 this is false and the interactive
                    // dialog may open; with installed code 13 the reminder is non-interactive.
                    isLatestVersion = currentVersion >= mUpgradeBean.appVersionCode;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                if (bean.interactive && !isLatestVersion)
                {
                    showRemind(true);
                }
                else
                {
                    showRemind(false);
                }
            }
            else
            {
                // 不需要更新
                if (mUpgradeAction.prompt)
                {
                    toast(R.string.upgrade_check_no_new_version, false);
                }
            }

            // Cancels the finished check and clears the handle, so the next checkUpdate is not
            // stopped by its "checking" guard.
            if (mUpgradeCheck != null)
            {
                mUpgradeCheck.cancel(true);
                mUpgradeCheck = null;
            }
        }

        @Override
        public void errorXml(String url)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_check_xml_error, false);
            }
        }

        @Override
        public void errorUrl(String url)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_check_url_error, false);
            }
        }

        @Override
        public void checking()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_checking, false);
            }
        }

        @Override
        public void downloading()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_downloading, false);
            }
        }

        @Override
        public void timeOut()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_timeout, false);
            }
        }

        @Override
        public void startCheck()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_check_start, true);
            }
        }
    };

    // 下载文件回调接口
    private DownLoadListener mDownLoadListener = new DownLoadListener()
    {
        @Override
        public void start()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_start, true);
            }
            // notification下载提示
            mTextColor = Color.BLACK;
            mText = getString(R.string.upgrade_download_start);
            showNotification();
        }

        @Override
        public void finish(UpgradeBean bean, String fileUrl)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_success, true);
            }
            // notification下载提示
            try
            {
                // Takes the final size from the file itself: 5242880 bytes give 5120 KB, and
                // setting both values equal draws 100%. A length of 0 keeps the earlier values.
                int fileSize = (int) (new File(fileUrl).length() / 1024);
                if (fileSize > 0)
                {
                    mDownKB = mTotalKB = fileSize;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mTextColor = Color.GREEN;
            mText = getString(R.string.upgrade_download_success);
            showNotification();
        }

        @Override
        public void errorUrl(String url)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_url_error, false);
            }
            // 取消下载notification
            mNotificationManager.cancel(NOTIFICATION_ID);
            // Reports the failure with the installed version code, the target version name and the
            // download URL; the other failure callbacks send the same report.
            LogsManager.getInstance().sendExceptionUpgrade(Parameter.getApkVersionCode() + "", mUpgradeBean.appVersionName, mUpgradeBean.url);
        }

        @Override
        public void errorFile()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_file_error, false);
            }
            // notification下载提示
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_download_file_error);
            showNotification();
            LogsManager.getInstance().sendExceptionUpgrade(Parameter.getApkVersionCode() + "", mUpgradeBean.appVersionName, mUpgradeBean.url);
        }

        @Override
        public void errorUnknown()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_error_unknown, false);
            }
            // notification下载提示
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_error_unknown);
            showNotification();
            LogsManager.getInstance().sendExceptionUpgrade(Parameter.getApkVersionCode() + "", mUpgradeBean.appVersionName, mUpgradeBean.url);
        }

        @Override
        public void errorNetwork()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_error_network, false);
            }
            // notification下载提示
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_download_error_network);
            showNotification();

            // 每隔五秒检查一次网路是否恢复
            mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
            // Starts the same five-second network poll that the handler repeats.
            mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5 * 1000);
        }

        @Override
        public void timeOut()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_timeout, false);
            }
            // notification下载提示
            mTextColor = Color.RED;
            mText = getString(R.string.upgrade_download_failed);
            showNotification();

            // 每隔五秒检查一次网路是否恢复
            mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
            mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5 * 1000);
            LogsManager.getInstance().sendExceptionUpgrade(Parameter.getApkVersionCode() + "", mUpgradeBean.appVersionName, mUpgradeBean.url);

        }

        @Override
        public void cancel()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_cancel, true);
            }
            // 取消下载notification
            mText = "";
            // Zero sizes make the next notification show no size text.
            mTotalKB = mDownKB = 0;
            mNotificationManager.cancel(NOTIFICATION_ID);
        }

        @Override
        public void downLoading(int totalKB, int downKB)
        {
            // notification下载提示
            mTextColor = Color.BLACK;

            mTotalKB = totalKB;
            mDownKB = downKB;
            // Integer percentage: 512 of 2048 KB gives "25%"; a total of 0 gives "0%" without
            // dividing.
            mText = (mTotalKB == 0 ? 0 : (mDownKB * 100 / mTotalKB)) + "%";
            showNotification();
        }

        @Override
        public void errorNoSdcard()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_nosdcard_error, true);
            }
            // Clears every notification, not only the progress one.
            mNotificationManager.cancelAll();
        }

        @Override
        public void md5Checking()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_md5_checking, true);
            }
            // notification下载提示
            mTextColor = Color.GREEN;
            mText = getString(R.string.upgrade_md5_checking);
            showNotification();
        }

        @Override
        public void md5CheckFail()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_md5_fail, false);
            }
            // notification下载提示
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_md5_fail);
            showNotification();
            LogsManager.getInstance().sendExceptionUpgrade(Parameter.getApkVersionCode() + "", mUpgradeBean.appVersionName, mUpgradeBean.url);

        }

        @Override
        public void md5CheckSuccess(UpgradeBean bean, String filePath)
        {
            Timber.i("md5CheckSuccess, filePath = " + filePath);
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_md5_success, true);
            }

            // isApp true installs through the package installer; false takes the system-upgrade
            // path through recovery and reboot.
            if (bean.isApp)
            {
                Timber.i("start upgrade app,startActivity");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data;
                File file = new File(filePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {//如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= 24
                    data = FileProvider.getUriForFile(UpgradeService.this, "com.misavel.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                else
                {
                    data = Uri.fromFile(file);
                }
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the activity is started from a Service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else
            {
                Timber.i("start upgrade system");
                Timber.i("recovery_write");
                // Writes the recovery flag, pauses the calling thread for one second, then asks
                // for the reboot.
                SystemParamUtil.recovery_write();
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                Timber.i("reboot");
                SystemParamUtil.reboot(UpgradeService.this, 1);
            }

            // notification下载提示
            mTextColor = Color.GREEN;
            mText = getString(R.string.upgrade_md5_success);
            // The success state is drawn after the installer or reboot has been requested.
            showNotification();

            // 4秒钟之后取消通知显示
            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_NOTIFICATION, 4000);

        }
    };

    private BroadcastReceiver mUpgradeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            Timber.i("mUpgradeReceiver action = " + action);

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
            {
                // The media filter uses the file scheme, so the data URI's path is the mount
                // point.
                String mountPath = intent.getData().getPath();

                Timber.i("mountPath = " + mountPath);

                // The internal "/mnt/sdcard" path is ignored; any other mounted volume is searched
                // for upgrade/upgrade.xml.
                if (mountPath != null && mountPath.equals("/mnt/sdcard"))
                {
                    Timber.i("it is the sdcard, do not check upgrade");
                    return;
                }

                UpgradeAction ua = new UpgradeAction(1001,
                        "file://" + mountPath + "/upgrade/upgrade.xml", true, false, 0);

                checkUpdate(ua);
            }
            else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
            {
                String unMountPath = intent.getData().getPath();
                if (unMountPath != null && unMountPath.equals("/mnt/sdcard"))
                {
                    Timber.i("it is the sdcard, do not check upgrade");
                    return;
                }

                // 如果检查更新用的sdcard路径,并且正在下载，那么停止下载
                if (mUpgradeAction != null && mUpgradeAction.url.startsWith("file://") && mUpgradeDownLoad != null)
                {
                    mUpgradeDownLoad.pause();
                }
            }
            else if ("com.huaxia.news.action.UPGRADE".equals(action))
            {
                UpgradeAction ua = (UpgradeAction) intent.getSerializableExtra("UpgradeAction");

                if (null != ua)
                {
                    Timber.i("ACTION_RECEIVER, action = " + ua.action);
                    // Codes: 1001 starts a check, 1002 and 1003 toggle pause and resume, 1004
                    // cancels. The notification tap sends 1002 and its delete intent sends 1004.
                    switch (ua.action)
                    {
                        case 1001:

                            checkUpdate(ua);

                            break;

                        case 1002:
                        case 1003:

                            // 已经下载完成了
                            if (mUpgradeDownLoad == null || mUpgradeDownLoad.isOver())
                            {
                                // There is nothing to toggle when no download exists or it has
                                // ended.
                                break;
                            }

                            // 暂停后重新开始
                            if (mUpgradeDownLoad.isPause())
                            {
                                resumeDownload();
                            }
                            else
                            {
                                pauseDownload();
                            }
                            break;
                        case 1004:

                            cancelDownload();

                            break;
                    }
                }
                else
                {
                    Timber.i("null == upgradeaction");
                }
            }
            else if (SURE_DOWNLOAD_ACTION.equals(action))
            {
                // 开始下载
                startDownload();
            }
        } // end of onReceive
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        Timber.i("onBind");

        // A bind intent carrying an UpgradeAction also starts a check.
        processIntent(intent);

        return mUpgradeBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Timber.i("onUnbind");

        return super.onUnbind(intent);
    }

    /**
     * Returns the service itself, so bound clients can call its public methods such as exit.
     */
    public class UpgradeBinder extends Binder
    {
        public UpgradeService getService()
        {
            return UpgradeService.this;
        }
    }

    @Override
    public void onCreate()
    {
        Timber.i("onCreate");

        mRunning = true;
        // Every show and cancel call below uses this manager, so it must be set before any
        // callback arrives.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // notification下载提示
        Intent notificationContentIntent = new Intent("com.huaxia.news.action.UPGRADE");

        // Tapping the notification broadcasts action 1002 (pause or resume). The distinct request
        // codes 1002 and 1004 keep the two PendingIntents separate, and FLAG_CANCEL_CURRENT
        // replaces any earlier copy.
        notificationContentIntent.putExtra("UpgradeAction",
                new UpgradeAction(1002));
        // Naming the package limits delivery to this app's own receiver.
        notificationContentIntent.setPackage(this.getPackageName());
        mPendingIntentContent = PendingIntent.getBroadcast(getApplicationContext(),
                1002, notificationContentIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent notificationDeleteIntent = new Intent("com.huaxia.news.action.UPGRADE");
        // Dismissing the notification broadcasts action 1004, which cancels the download.
        notificationDeleteIntent.putExtra("UpgradeAction",
                new UpgradeAction(1004));
        notificationDeleteIntent.setPackage(this.getPackageName());
        mPendingIntentDelete = PendingIntent.getBroadcast(getApplicationContext(),
                1004, notificationDeleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder = new NotificationCompat.Builder(this);
        // setOnlyAlertOnce and FLAG_ONLY_ALERT_ONCE stop the frequent progress updates from
        // sounding or vibrating again after the first one.
        mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(mPendingIntentContent)
                .setDeleteIntent(mPendingIntentDelete).setPriority(android.app.Notification.PRIORITY_DEFAULT).setOngoing(true).setDefaults(
                android.app.Notification.DEFAULT_ALL).setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true).setTicker("");

        // 初始化mToast
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // One toast view is built for the service, with sizes scaled by screen density: at density
        // 2.0 the text is 32 px, padding 16 and 8 px, and the corner radius 30 px.
        mToastInfo = new TextView(getApplicationContext());
        mToastInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mToastInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * scale);
        mToastInfo.setTextColor(Color.WHITE);
        mToastInfo.setPadding((int) (8 * scale), (int) ((8 / 2) * scale), (int) (8 * scale), (int) ((8 / 2) * scale));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor((0XC0222222));
        shape.setStroke((int) (0.5f * scale), mToastInfo.getTextColors().getDefaultColor());
        shape.setCornerRadius(15 * scale);
        mToastInfo.setBackgroundDrawable(shape);
        mToast = new Toast(getApplicationContext());
        // Centred, then shifted 200 px down.
        mToast.setGravity(Gravity.CENTER, 0, 200);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mToastInfo);

        try
        {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(SURE_DOWNLOAD_ACTION);
            iFilter.addAction("com.huaxia.news.action.UPGRADE");
            // Only this app's own notifications may send these actions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                registerReceiver(mUpgradeReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                registerReceiver(mUpgradeReceiver, iFilter);
            }
            // The card's mount broadcasts carry a file:// URI, so their filter names the file scheme.
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addDataScheme("file");
            // Mount events go to the same receiver, which tells them apart by action.
            registerReceiver(mUpgradeReceiver, mediaFilter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Calls the superclass only after the receivers and views are set up.
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Timber.i("onStartCommand");
        processIntent(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        Timber.i("onDestroy");
        try
        {
            // unregisterReceiver throws if registration failed in onCreate; the catch lets
            // destruction go on.
            unregisterReceiver(mUpgradeReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        mRunning = false;
        // Drops pending re-checks, network polls and notification cancels, so none run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);

        // 删除所有通知信息
        mNotificationManager.cancelAll();

        super.onDestroy();
    }

    private void processIntent(Intent intent)
    {
        if (intent != null)
        {
            UpgradeAction ua = (UpgradeAction) intent.getSerializableExtra("UpgradeAction");

            if (ua != null)
            {
                checkUpdate(ua);
            }
        }
    }

    /**
     * Returns true only when an active network reports itself connected; a missing service or any
     * exception counts as disconnected.
     */
    private boolean isNetWorkConnected()
    {
        boolean result = false;
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null)
            {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if ((info != null) && (info.isConnected()))
                {
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    private void recycleCheck(UpgradeAction ua)
    {
        // Schedules only repeating actions with a positive interval: 3600 seconds gives a
        // 3,600,000 ms delay. Removing first lets the latest action replace an earlier schedule.
        if (ua != null && ua.recycle && ua.intervalSecond > 0)
        {
            mHandler.removeMessages(MSG_RECYCLE_CHECK);

            Message msg = Message.obtain();
            msg.what = MSG_RECYCLE_CHECK;
            msg.obj = ua;

            mHandler.sendMessageDelayed(msg, ua.intervalSecond * 1000);
        }
    }

    /**
     * Static and created in onCreate, so the toast methods need onCreate to have run first.
     */
    private static Toast mToast;

    private static TextView mToastInfo;

    /**
     * 显示toast
     * @param text
     * @param shortTime
     */
    private void toast(String text, boolean shortTime)
    {
        // The one toast is reused, so a new message replaces the text shown.
        if (shortTime)
        {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setDuration(Toast.LENGTH_LONG);
        }

        mToastInfo.setText(text);
        mToast.show();
    }

    /**
     * 显示toast
     * @param resid
     * @param shortTime
     */
    private void toast(int resid, boolean shortTime)
    {
        if (shortTime)
        {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setDuration(Toast.LENGTH_LONG);
        }

        // Same as the String version, but the text comes from a string resource.
        mToastInfo.setText(resid);
        mToast.show();
    }

    private void showRemind(boolean interactive)
    {
        Intent intent = new Intent(this, ActivityUpgrade.class);
        // Pipe characters in the message become line breaks, so "a|b" is shown on two lines.
        intent.putExtra("upgrade_msg", mUpgradeBean.getMessageByLanguage().replaceAll("\\|", "\n"));
        intent.putExtra("upgrade_title", getString(R.string.upgrade_new_version_tip));
        intent.putExtra("upgrade_interactive", interactive);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startDownload()
    {
        // Does nothing without an accepted upgrade; otherwise it starts a new task on the thread
        // pool and logs the start.
        if (mUpgradeBean != null)
        {
            mUpgradeDownLoad = new UpgradeDownLoad(getApplicationContext(), mUpgradeBean, mDownLoadListener);
            mUpgradeDownLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUpgradeBean.url);
            LogsManager.getInstance().sendActionUpgrade(Parameter.getApkVersionCode() + "", mUpgradeBean.appVersionName, mUpgradeBean.url);
        }
    }

    private void showNotification()
    {
        // App upgrades get a custom progress notification; system upgrades only get a progress
        // toast.
        if (mRunning && mUpgradeBean != null)
        {
            if (mUpgradeBean.isApp)
            {
                //通知
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.upgrade_notification);
                remoteViews.setImageViewResource(R.id.upgrade_icon, R.mipmap.ic_launcher);
                // 512 of 2048 KB shows "512K/2.00M" and a bar at 25 out of 100.
                remoteViews.setTextViewText(R.id.upgrade_size, (mTotalKB == 0 ? "" : (getShowContent(mDownKB) + "/" + getShowContent(mTotalKB))));
                remoteViews.setProgressBar(R.id.upgrade_progress, 100, (mTotalKB == 0 ? 0 : (mDownKB * 100 / mTotalKB)), false);
                remoteViews.setTextColor(R.id.upgrade_progress_text, mTextColor);
                remoteViews.setTextViewText(R.id.upgrade_progress_text, mText);
                mBuilder.setContent(remoteViews);

                android.app.Notification notification = mBuilder.build();
                // Sets the flag on the built notification as well as on the builder.
                notification.flags |= android.app.Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
            else
            {
                //系统升级 toast提示
                String text = (mTotalKB == 0 ? "" : (getShowContent(mDownKB) + "/" + getShowContent(mTotalKB) + "      " + (mTotalKB == 0 ? 0 :
                        (mDownKB * 100 / mTotalKB)) + "%"));

                toast(text, true);
            }
        }
    }

    private String getShowContent(int size)
    {
        // Values from 1024 KB up are shown in MB with two decimals: 1536 gives "1.50M", 1023 gives
        // "1023K". DecimalFormat uses the default locale's decimal separator.
        if (size >= 1024)
        {
            DecimalFormat df = new DecimalFormat("0.00");
            String strdf = df.format(size / 1024.00);
            return strdf + "M";
        }

        return size + "K";
    }

    private void checkUpdate(UpgradeAction ua)
    {
        if (ua != null && ua.url != null)
        {
            // Removes blanks from the URL with Tools.deleteBlank before it is logged and used.
            ua.url = Tools.deleteBlank(ua.url);
        }
        Timber.i("checkUpdate, url = " + ua.url);
        // Reschedules before the busy checks, so a request turned away as busy still keeps its
        // periodic cycle.
        recycleCheck(ua);

        // 正在检查更新
        if (mUpgradeCheck != null && !mUpgradeCheck.isOver())
        {
            Timber.i("checking");
            if (ua.prompt)
            {
                toast(R.string.upgrade_checking, false);
            }
            // The checking() callback reads the stored mUpgradeAction's prompt flag, not ua's.
            mCheckListener.checking();
            return;
        }

        // 正在下载，如果已暂停则继续下载
        if (mUpgradeDownLoad != null && !mUpgradeDownLoad.isOver())
        {
            Timber.i("downloading");
            if (ua.prompt)
            {
                toast(R.string.upgrade_downloading, false);
            }
            mCheckListener.downloading();
            // A request made during a paused download resumes it instead of starting a new check.
            if (mUpgradeDownLoad.isPause())
            {
                resumeDownload();
            }
            return;
        }

        // The action is stored only once no check or download is active, so the prompt flag the
        // callbacks read belongs to this check.
        mUpgradeAction = ua;
        mUpgradeCheck = new UpgradeCheck(mUpgradeAction.url, mCheckListener);
        // THREAD_POOL_EXECUTOR runs the check in parallel instead of on the default serial
        // AsyncTask executor.
        mUpgradeCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUpgradeAction.url);
        mCheckListener.startCheck();
    }

    private void pauseDownload()
    {
        if (mUpgradeDownLoad != null)
        {
            mUpgradeDownLoad.pause();
            // The paused state is drawn in grey on the next notification.
            mText = getString(R.string.upgrade_download_pause);
            mTextColor = Color.LTGRAY;
            showNotification();
        }
    }

    private void resumeDownload()
    {
        if (mUpgradeDownLoad != null)
        {
            // 下载任务已结束则重新下载
            if (mUpgradeDownLoad.isOver())
            {
                startDownload();
            }
            else
            {
                mUpgradeDownLoad.resume();
            }
        }
    }

    private void cancelDownload()
    {
        if (mUpgradeDownLoad != null)
        {
            mUpgradeDownLoad.cancel();
            mText = "";
            // Clears the progress fields so a later notification starts empty.
            mTotalKB = mDownKB = 0;
        }
    }

    public void exit()
    {
        Timber.i("exit");
        // Clears the flag before stopping, so callbacks that arrive before destruction post no
        // notification.
        mRunning = false;
        mNotificationManager.cancelAll();
        stopSelf();
    }
}
