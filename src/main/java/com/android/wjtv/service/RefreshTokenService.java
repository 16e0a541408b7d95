/*
 * Keeps the login token fresh. Each start command reads the stored expires_in seconds and
 * schedules message 0 on a static handler that fires after that delay. Message 0 reads the stored
 * host and refresh_token and calls CommBiz.changeToken, then stops the service whatever the
 * result. Message -1 cancels a pending refresh and stops the service. onDestroy and onTaskRemoved
 * drop pending refresh messages; only onDestroy also clears the static handler.
 */
package com.android.wjtv.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.model.CommBiz;

public class RefreshTokenService extends Service {

    /**
     * Static so other components can post messages to it. It is replaced on each onCreate and
     * cleared on onDestroy.
     */
    public static Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created in onCreate on the main thread, so messages are handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            String host = Utils.obtainData(getApplicationContext(), "host", null);
                            String code = Utils.obtainData(getApplicationContext(), "refresh_token", null);
                            // A refresh is attempted only when both host and refresh_token are
                            // stored; otherwise the service just stops.
                            if (JsonUtils.checkStringIsNull(host) && JsonUtils.checkStringIsNull(code)) {
                                CommBiz.getInstance().changeToken(getApplicationContext(), host, code, new OnHttpRequestListener<BaseBean>() {
                                    @Override
                                    public void onResult(int state, String message, BaseBean data) {
                                        // The service stops whether the token change succeeded or
                                        // failed.
                                        stopSelf();
                                    }
                                });
                            } else {
                                stopSelf();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                        break;
                    // Removing pending 0 messages keeps a queued refresh from running after this
                    // stop request.
                    case -1:
                        removeMessages(0);
                        stopSelf();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refreshToken();
        // START_STICKY lets the system recreate the service after it is killed; the restart calls
        // onStartCommand again and reschedules from the stored expires_in.
        return Service.START_STICKY;
    }

    private void refreshToken() {
        // expires_in is in seconds; 7200 gives a delay of 7,200,000 ms.
        int time = Utils.obtainIntData(getApplicationContext(), "expires_in", 0);
        // A missing or zero value schedules nothing, and the service keeps running without
        // stopping itself.
        if (time > 0) {
            handler.sendEmptyMessageDelayed(0, time * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is static, so it is cleared here to stop other components from posting to a
        // destroyed service.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the task cancels the pending refresh but keeps the handler, so -1 and new 0
        // messages can still be posted.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
}
