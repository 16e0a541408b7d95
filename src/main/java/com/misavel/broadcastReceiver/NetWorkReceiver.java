package com.misavel.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misavel.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the player for Wi-Fi state changes; tells it through NetWorkChangeEvent, so it
 * can pause when playing on mobile data is not allowed.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetWorkChangeEvent());
    }
}
