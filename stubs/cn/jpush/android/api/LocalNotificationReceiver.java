/*
 * Part of the JPush stand-in (push SDK, not served): shows a booked local notification when its
 * alarm fires and, when it is tapped, hands the app the broadcasts JPush's receivers expect
 * (cn.jpush.android.intent.NOTIFICATION_RECEIVED / NOTIFICATION_OPENED), or opens the app when no
 * receiver of the app takes NOTIFICATION_OPENED. Needs a <receiver> entry in the manifest.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class LocalNotificationReceiver extends BroadcastReceiver {

    static final String ACTION_SHOW = "cn.jpush.android.stand_in.SHOW_LOCAL";
    static final String ACTION_TAP = "cn.jpush.android.stand_in.TAP_LOCAL";
    static final String TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    static final String ALERT = "cn.jpush.android.ALERT";
    static final String EXTRA = "cn.jpush.android.EXTRA";
    static final String NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    private static final String CHANNEL = "jpush_local";

    /** One intent per notification id (the data URI keeps long ids apart). */
    static Intent intent(Context context, String action, long id) {
        return new Intent(action, Uri.parse("jpush-local:" + id), context, LocalNotificationReceiver.class)
                .putExtra(NOTIFICATION_ID, (int) id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        if (ACTION_SHOW.equals(intent.getAction())) {
            show(context, intent, id);
            context.sendBroadcast(forApp(context, intent, "cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
        } else if (ACTION_TAP.equals(intent.getAction())) {
            Intent opened = forApp(context, intent, "cn.jpush.android.intent.NOTIFICATION_OPENED");
            if (context.getPackageManager().queryBroadcastReceivers(opened, 0).isEmpty()) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                context.sendBroadcast(opened);
            }
        }
    }

    private static void show(Context context, Intent intent, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent tap = intent(context, ACTION_TAP, id).putExtras(intent);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(TITLE))
                .setContentText(intent.getStringExtra(ALERT))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT));
        nm.notify(id, builder.build());
    }

    private static Intent forApp(Context context, Intent from, String action) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra(TITLE, from.getStringExtra(TITLE))
                .putExtra(ALERT, from.getStringExtra(ALERT))
                .putExtra(EXTRA, from.getStringExtra(EXTRA))
                .putExtra(NOTIFICATION_ID, from.getIntExtra(NOTIFICATION_ID, 0));
    }
}
