/*
 * Shares a web page straight to one given ShareSDK platform, without the one-key panel, and tells
 * the user how it went. ShowShare checks the link, fills in defaults for an empty title and text,
 * builds the share parameters and installs a listener before calling platform.share. A failure
 * becomes a toast chosen by getShareException; a cancel posts a notification that is removed two
 * seconds later. The notification manager and builder are static, created on the first call and
 * reused, while mContext is refreshed to the application context on every call.
 */
package com.misavel.fragment.vod.shareSdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.misavel.R;
import com.misavel.utils.SWToast;

import java.util.HashMap;

import timber.log.Timber;

public class ShareUtilCustom {

    /**
     * The application context, overwritten on each ShowShare call and read by the cancel callback
     * to build the notification.
     */
    public static Context mContext;//专作通知用的
    private static NotificationManager mNotificationManager;
    /**
     * Built only once, so settings from the first call persist; onCancel replaces its content view
     * each time.
     */
    private static NotificationCompat.Builder mBuilder;


    public static void ShowShare(final Context context, String text, final String url, String imgUrl, String title, Platform platform) {

        // An empty url ends the call with a toast, and the platform is never touched.
        if (TextUtils.isEmpty(url)) {
            Timber.e("url = " + url + ", title = " + title);
            SWToast.getToast().toast(R.string.share_fail_null, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.share);
        }
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.share);
        }
        mContext = context.getApplicationContext();
        if (mBuilder == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext);

            mBuilder.setWhen(System.currentTimeMillis())   //设置时间戳
                    .setPriority(Notification.PRIORITY_DEFAULT) //设置优先级
                    .setOngoing(false)                  //设置常驻 Flag,此方法其实就在是使用通知时指定 Notification.FLAG_ONGOING_EVENT
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)  //通过常量配置默认指示灯
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)    //点击后清除
                    .setOnlyAlertOnce(true) //仅首次产生震动/铃声
                    .setTicker("");
        }
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        sp.setTitle(title);
        // Values starting with http are sent as an image URL. Values starting with / and shorter
        // than 1000 characters are sent as a local file path. Anything else is left out; for
        // example, "images/a.png" sends no image.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.startsWith("http")) {
                sp.setImageUrl(imgUrl);
            } else if (imgUrl.startsWith("/") && imgUrl.length() < 1000) {
                sp.setImagePath(imgUrl);
            }
        }
        // Shared as a web page; the same url serves as the title link, the page link and the site
        // link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setSite(context.getString(R.string.app_name));
        sp.setSiteUrl(url);
        // 分享操作回调
        platform.setPlatformActionListener(new PlatformActionListener() {

            // A successful share gives no feedback.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> arg2) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable t) {
                // 操作失败的处理代码
                SWToast.getToast().toast(getShareException(t), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 操作取消的处理代码

                RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.weilive_notification);
                mRemoteViews.setTextViewText(R.id.title, mContext.getString(R.string.app_name));
                mRemoteViews.setTextViewText(R.id.text, mContext.getString(R.string.ssdk_oks_cancel));

                mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
                mBuilder.setContent(mRemoteViews);
                Notification notif = mBuilder.build();
                // Assigning flags after build replaces the flags the builder set with
                // FLAG_ONLY_ALERT_ONCE alone.
                notif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                // The fixed id 123 means repeated cancels reuse one notification instead of
                // stacking new ones.
                mNotificationManager.notify(123, notif);
                // After 2000 ms only the notification with id 123 is removed.
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        //移除通知
                        mNotificationManager.cancel(123);
                    }
                }, 2000);//两秒后移除
            }
        });
        // 执行图文分享
        platform.share(sp);
    }

    /**
     * The WeChat-not-installed exception maps to share_fail_no_wechat_client; any other throwable,
     * null included, maps to share_fail_error.
     */
    private static int getShareException(Throwable t) {
        int msg;
        if (t != null && t instanceof WechatClientNotExistException)// 尚未安装微信
            msg = R.string.share_fail_no_wechat_client;
        else
            msg = R.string.share_fail_error;
        return msg;
    }
}
