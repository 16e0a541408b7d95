/*
 * Books and unbooks reminders for scheduled programs. Each booking is a database row keyed by
 * subtitle plus start time, paired with a JPush local notification that fires at the start time
 * under the row's increaseId. A process-wide singleton from getInstance holds the last Context
 * passed in, and every database and notification call uses it, so getInstance must run before any
 * other method. subscribe toggles the booking: an unbooked program gets a row and a notification,
 * a booked one loses both, and the listener hears the outcome.
 */
package com.misavel.model;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.misavel.base.db.DBManager;
import com.misavel.broadcastReceiver.SubscribeReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class OrderSubscribeModelImpl {
    /**
     * Keys of the JSON extras that setLocalNotification attaches to each notification, so whoever
     * handles it can read back the booking's ids, meta, subtitle and start time;
     * TAG_LOCAL_NOTIFICATION is always stored as true.
     */
    public static final String START_TIME = "start_time";
    public static final String COLUMN_ID = "column_id";
    public static final String MEDIA_ID = "media_id";
    public static final String META = "meta";
    public static final String SUBTITLE = "subtitle";
    public static final String TAG_LOCAL_NOTIFICATION = "tag_local_notification";
    private static OrderSubscribeModelImpl orderSubscribeModel;
    /**
     * Static and overwritten on every getInstance call, so it holds whichever Context was passed
     * last and outlives the caller that supplied it.
     */
    private static Context mContext;

    private OrderSubscribeModelImpl() {
    }

    /**
     * Stores the given Context before returning the shared instance, so an instance that already
     * exists also switches to the new Context.
     */
    public static OrderSubscribeModelImpl getInstance(Context context) {
        mContext = context;
        if (orderSubscribeModel == null)
            orderSubscribeModel = new OrderSubscribeModelImpl();
        return orderSubscribeModel;
    }


    /**
     * isSubscribe picks the branch. On insert, the row is read back by its key, and that stored
     * bean, not the caller's, supplies the notification's id and fields; the listener hears true
     * only when the read finds the row. On cancel, the listener hears false only when the row is
     * gone afterwards, and a null listener is skipped in both branches.
     */
    public void subscribe(OrderSubscribeBean orderSubscribeBean, subscribeListener listener) {
        if (!DBManager.getDefaultInstance(mContext).isSubscribe(orderSubscribeBean)) {
            DBManager.getDefaultInstance(mContext).insertSubscribe(orderSubscribeBean);
            // The key is subtitle and startTime joined as text: subtitle "News" with startTime
            // "1700000000000" gives "News1700000000000".
            orderSubscribeBean = DBManager.getDefaultInstance(mContext).getSubscribeBean(orderSubscribeBean.subtitle + orderSubscribeBean.startTime);

            if (orderSubscribeBean != null) {
                setLocalNotification(orderSubscribeBean);

                if (listener != null)
                    listener.subscribe(true, "节目单预约成功！");
            }
        } else {
            cancelSubscribe(orderSubscribeBean);

            // Re-reads by the same key to confirm the delete; if the row is still there the
            // listener is not called at all.
            if (DBManager.getDefaultInstance(mContext).getSubscribeBean(orderSubscribeBean.subtitle + orderSubscribeBean.startTime) == null)
                if (listener != null)
                    listener.subscribe(false, "取消预约成功！");
        }
    }

    /**
     * Removes the notification before the row, and a null bean is ignored; the notification is
     * found by the bean's increaseId and the row by subtitle plus startTime.
     */
    public void cancelSubscribe(OrderSubscribeBean orderSubscribeBean) {
        if (orderSubscribeBean != null) {
            cancelLocalNotification(orderSubscribeBean);
            DBManager.getDefaultInstance(mContext).deleteSubscribe(orderSubscribeBean.subtitle + orderSubscribeBean.startTime);
        }
    }

    /**
     * Builds a local notification whose title and content both show the subtitle, identified by
     * increaseId so cancelLocalNotification can remove it, and scheduled at startTime.
     */
    private void setLocalNotification(OrderSubscribeBean orderSubscribeBean) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setTitle("预约观看:" + orderSubscribeBean.subtitle);
        ln.setContent("预约观看:" + orderSubscribeBean.subtitle);
        ln.setNotificationId(orderSubscribeBean.increaseId);
        JSONObject json = new JSONObject();

        // A JSONException only prints a stack trace; the notification is still added with
        // whichever keys were put before the failure.
        try {
            json.put(OrderSubscribeModelImpl.TAG_LOCAL_NOTIFICATION, true);
            json.put(OrderSubscribeModelImpl.COLUMN_ID, orderSubscribeBean.getColumnId());
            json.put(OrderSubscribeModelImpl.MEDIA_ID, orderSubscribeBean.getId());
            json.put(OrderSubscribeModelImpl.META, orderSubscribeBean.getMeta());
            json.put(OrderSubscribeModelImpl.SUBTITLE, orderSubscribeBean.subtitle);
            json.put(OrderSubscribeModelImpl.START_TIME, orderSubscribeBean.startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ln.setExtras(JSONObjectInstrumentation.toString(json));
        // startTime must be a decimal string of epoch milliseconds; Long.valueOf throws
        // NumberFormatException on anything else, and that propagates out of subscribe after the
        // row was inserted.
        ln.setBroadcastTime(new Date(Long.valueOf(orderSubscribeBean.startTime)));
        JPushInterface.addLocalNotification(mContext.getApplicationContext(), ln);
    }

    private void cancelLocalNotification(OrderSubscribeBean orderSubscribeBean) {
        JPushInterface.removeLocalNotification(mContext.getApplicationContext(), orderSubscribeBean.increaseId);
    }

    private void cancelAllLocalNotification() {
        JPushInterface.clearLocalNotifications(mContext.getApplicationContext());
    }

    private void setAlarm(OrderSubscribeBean orderSubscribeBean) {
        Intent intent = new Intent();
        intent.setClass(mContext, SubscribeReceiver.class);
        intent.putExtra("orderSubscribeBean", orderSubscribeBean);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, orderSubscribeBean.increaseId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Timber.i("setAlarm increaseId=" + orderSubscribeBean.increaseId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(orderSubscribeBean.startTime));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Timber.i("预约: mediabean:" + orderSubscribeBean.toString());
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    private void cancelNotification(Context context, OrderSubscribeBean orderSubscribeBean) {
        if (orderSubscribeBean == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(orderSubscribeBean.increaseId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(mContext, SubscribeReceiver.class);
        intent.putExtra("orderSubscribeBean", orderSubscribeBean);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(mContext, orderSubscribeBean.increaseId, intent, PendingIntent.FLAG_NO_CREATE);
        if (cancelPendingIntent != null) {
            alarmManager.cancel(cancelPendingIntent);
        }
        Timber.i("cancelNotification increaseId=" + orderSubscribeBean.increaseId);
    }


    /**
     * Cancels the notifications the app is currently showing, through the given Context rather
     * than the stored one; the booking rows in the database are not touched.
     */
    public void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Reads every booking straight from the database through the stored Context.
     */
    public List<OrderSubscribeBean> getOrderSubList() {
        return DBManager.getDefaultInstance(mContext).getSubscribeList();
    }

    /**
     * Receives true with a success message after a booking, or false with a cancellation message
     * after an unbooking.
     */
    public interface subscribeListener {
        void subscribe(boolean isSubscribe, String msg);
    }
}
