/*
 * Stand-in for JPush's client API (push service, not served). No push server is reached: the
 * registration id is made on the device. Local notifications are
 * real: each is booked with AlarmManager and shown through NotificationManager by
 * LocalNotificationReceiver when due.
 */
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "cn.jpush.android.stand_in";
    private static final String KEY_IDS = "local_ids";
    private static final String KEY_REG_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
    }

    public static void setStatisticsEnable(boolean enable) {
    }

    /** Registers this device: the id is made once and kept, as a push server would hand it out. */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(KEY_REG_ID)) {
            sp.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** "" until init has run. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    // No push server connection to stop or resume.
    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void addLocalNotification(Context context, JPushLocalNotification ln) {
        long id = ln.getNotificationId();
        Intent intent = LocalNotificationReceiver.intent(context, LocalNotificationReceiver.ACTION_SHOW, id)
                .putExtra(LocalNotificationReceiver.TITLE, ln.getTitle())
                .putExtra(LocalNotificationReceiver.ALERT, ln.getContent())
                .putExtra(LocalNotificationReceiver.EXTRA, ln.getExtras());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, ln.getBroadcastTime(),
                PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Set<String> ids = new HashSet<String>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    /** Cancels the booking and takes down the notification if it is already shown. */
    public static void removeLocalNotification(Context context, long id) {
        Intent intent = LocalNotificationReceiver.intent(context, LocalNotificationReceiver.ACTION_SHOW, id);
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
        Set<String> ids = new HashSet<String>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()));
        ids.remove(String.valueOf(id));
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    public static void clearLocalNotifications(Context context) {
        for (String id : new HashSet<String>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()))) {
            removeLocalNotification(context, Long.parseLong(id));
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
