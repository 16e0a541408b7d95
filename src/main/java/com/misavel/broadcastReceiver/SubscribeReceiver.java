/*
 * Builds and posts a single auto-cancelling notification from the OrderSubscribeBean carried in
 * the intent. The ticker and title show the bean's subtitle, and the body shows its title.
 */
package com.misavel.broadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.misavel.R;

/**
 * Target of a subscription's alarm: tells the user the programme starts. The notification id is
 * the subscription's increaseId, the id OrderSubscribeModelImpl cancels by.
 */
public class SubscribeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra("orderSubscribeBean");
        // A missing extra, or an extra of another type, ends the call quietly, so a stray
        // broadcast posts nothing.
        if (!(extra instanceof OrderSubscribeBean)) {
            return;
        }
        OrderSubscribeBean bean = (OrderSubscribeBean) extra;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker("预约观看:" + bean.subtitle);
        builder.setContentTitle("预约观看:" + bean.subtitle);
        builder.setContentText(bean.getTitle());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same increaseId replaces that subscription's earlier notification
        // instead of adding a second one.
        manager.notify(bean.increaseId, builder.build());
    }
}
