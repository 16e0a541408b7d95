/*
 * Reacts to connectivity broadcasts by logging the network state and, below API 23, announcing a
 * usable connection on the EventBus. On those versions it checks the Wi-Fi and mobile networks and
 * logs which of four combinations holds. When either network is connected, it calls
 * NetWorkUtil.getIpAddress and then posts NetWorkConnectEvent(true). From API 23 on, it only walks
 * every network the system reports and reads its state, and it posts no event.
 */
package com.misavel.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.misavel.base.eventbus.NetWorkConnectEvent;
import com.misavel.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class GlobalNetWorkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkStateReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager;
        //判断版本
        if (Build.VERSION.SDK_INT < 23) {
            //获取连接管理器
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取WIFI的连接状态
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //获取移动网络的连接状态
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A null mobile entry, as on a device without a mobile network, counts as
            // disconnected.
            boolean mobileConnected = mobile != null && mobile.isConnected();
            if (wifi.isConnected() && mobileConnected) {
                Timber.e("WIFI已连接,移动数据已连接");
            } else if (wifi.isConnected() && !mobileConnected) {
                Timber.e("WIFI已连接,移动数据已断开");
            } else if (!wifi.isConnected() && mobileConnected) {
                Timber.e("WIFI已断开,移动数据已连接");
            } else {
                Timber.e("WIFI已断开,移动数据已断开");
            }
            // Only a connected state posts the event; when both networks are down nothing is
            // posted, so subscribers hear only of a usable connection.
            if (wifi.isConnected() || mobileConnected) {
                //当网络断开后再次连接上会收到广播
                Timber.i("isConnected:send request");
                NetWorkUtil.getIpAddress();
                //网络可用,发出连接事件
                EventBus.getDefault().post(new NetWorkConnectEvent(true));
            }
        } else {
            Timber.i("API >= M(23)");
            //得到连接管理器对象
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.length; i++){
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                // getNetworkInfo can return null for a network that has gone away, so such entries
                // are skipped.
                if (networkInfo != null) {
                    networkInfo.isConnectedOrConnecting();
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                }
            }
        }
    }
}
