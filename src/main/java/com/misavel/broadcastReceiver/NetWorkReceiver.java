package com.misavel.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.misavel.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the player for Wi-Fi state changes. When Wi-Fi goes off, playback goes on over
 * mobile data, so it posts NetWorkChangeEvent and the player pauses unless the user allowed that.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            EventBus.getDefault().post(new NetWorkChangeEvent());
        }
    }
}
