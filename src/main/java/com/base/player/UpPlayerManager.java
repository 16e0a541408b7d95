package com.base.player;

import com.jalnotor.sdk.param.DefaultParam;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mycompany.qinghua_sdk.SdkTest;
import com.misavel.utils.PermissionUtils;
import com.misavel.utils.Traffics;
import com.misavel.utils.TrafficsListener;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Collects playback reports in a queue and sends them to the SdkTest QoE calls from one background
 * thread. All state is static; the single instance exists to receive the traffic callback.
 */
public class UpPlayerManager implements TrafficsListener {

    /**
     * Off by default. Until it is turned on, init builds nothing and every on* call drops its
     * report.
     */
    private static boolean UPLOAD_SWITCH_ON = false;

    public static boolean isUploadSwitchOn() {
        return UPLOAD_SWITCH_ON;
    }

    public static void setUploadSwitchOn(boolean opened) {
        UPLOAD_SWITCH_ON = opened;
    }

    private static SdkTest sdkTest;
    private static UpPlayerManager instance;

    private static ArrayList<UpData> upList = new ArrayList<>();
    public static long mReceive;
    public static long mSend;
    private static Traffics traffics;
    private static final int ACTION_START = 1;
    private static final int ACTION_PLAY = 2;
    private static final int ACTION_PAUSE = 3;
    private static final int ACTION_STOP = 4;
    /**
     * Last start or stop that was sent; -1 lets the first start or stop through.
     */
    private static int mState = -1;

    /**
     * Runs only while sdkTest is null. It starts traffic sampling and the sender thread, and that
     * thread never exits.
     */
    private UpPlayerManager(Context context, Activity mactivity) {
        if (sdkTest == null) {
            upList = new ArrayList<>();
            upList.clear();
            sdkTest = new SdkTest();
            sdkTest.WSDLip = "http://" + DefaultParam.local("203.0.113.10:8081");
            sdkTest.context = context;
            sdkTest.messageHandler = sdkTest.new MessageHandler();
            sdkTest.mactivity = mactivity;
            sdkTest.activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            sdkTest.telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            sdkTest.locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            sdkTest.intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            sdkTest.connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            sdkTest.audioRecordDemo = new SdkTest.AudioRecordDemo(mactivity);
            sdkTest.phoneStateListener = sdkTest.new MyPhoneStateListener(sdkTest.telephonyManager);
            sdkTest.sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
            sdkTest.lsensor = sdkTest.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sdkTest.gsensor = sdkTest.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            sdkTest.contentResolver = context.getContentResolver();
            sdkTest.phonebrand = Build.BRAND + Build.MODEL;
            sdkTest.androidbrand = "Android" + Build.VERSION.RELEASE;
            sdkTest.batteryReceiver = sdkTest.new BatteryReceiver();
            sdkTest.intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            traffics = new Traffics(this);
            traffics.start(5);
            sendAction();
        }
    }

    public static void init(Context context, Activity mactivity) {
        if (!isUploadSwitchOn()) {
            return;
        }
        // The manager is built before the permission check. After a denial the sender thread keeps
        // running, but new reports are dropped.
        if (instance == null || sdkTest == null) {
            instance = new UpPlayerManager(context, mactivity);
        }
        // A denial turns the switch off. After that, init returns at once until the switch is
        // turned on again.
        boolean enable = PermissionUtils.checkPermission(context, 51, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        setUploadSwitchOn(enable);
    }

    public static UpPlayerManager getInstance() {
        return instance;
    }

    /**
     * Each on* method only queues a report; sending happens later on the sender thread.
     */
    public static void onStart(String url, int duration, int width, int height, int fps, int size, String coding, String tag, String error_msg) {
        if (!isUploadSwitchOn()) {
            return;
        }
        if (sdkTest == null) {
            return;
        }
        if (upList == null) {
            return;
        }
        UpData upData = new UpData();
        upData.setAction(ACTION_START);
        UpStartOrStopData data = new UpStartOrStopData(url, duration, width, height, fps, size, coding, tag, error_msg);
        upData.setUpStartOrStopData(data);
        synchronized (upList) {
            upList.add(upData);
        }
    }

    public static void onPause(int type, double streamPos, String streamInfo) {
        if (!isUploadSwitchOn()) {
            return;
        }
        if (sdkTest == null) {
            return;
        }
        if (upList == null) {
            return;
        }
        UpData upData = new UpData();
        upData.setAction(ACTION_PAUSE);
        UpPlayOrPauseData data = new UpPlayOrPauseData(type, streamPos, streamInfo);
        upData.setUpPlayOrPauseData(data);
        synchronized (upList) {
            upList.add(upData);
        }
    }

    public static void onPlay(int type, double streamPos, String streamInfo) {
        if (!isUploadSwitchOn()) {
            return;
        }
        if (sdkTest == null) {
            return;
        }
        if (upList == null) {
            return;
        }
        UpData upData = new UpData();
        upData.setAction(ACTION_PLAY);
        UpPlayOrPauseData data = new UpPlayOrPauseData(type, streamPos, streamInfo);
        upData.setUpPlayOrPauseData(data);
        synchronized (upList) {
            upList.add(upData);
        }
    }

    public static void onStop(String url, int duration, int width, int height, int fps, int size, String coding, String tag, String error_msg) {
        if (!isUploadSwitchOn()) {
            return;
        }
        if (sdkTest == null) {
            return;
        }
        if (upList == null) {
            return;
        }
        UpData upData = new UpData();
        upData.setAction(ACTION_STOP);
        UpStartOrStopData data = new UpStartOrStopData(url, duration, width, height, fps, size, coding, tag, error_msg);
        upData.setUpStartOrStopData(data);
        synchronized (upList) {
            upList.add(upData);
        }
    }

    /**
     * Sends one report per pass: 1 s apart while more are queued, 20 s after the queue empties. A
     * burst of 10 reports takes about 9 s to drain, and a report arriving while idle can wait up
     * to 20 s.
     */
    private static void sendAction() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    sendMsg();
                    boolean more;
                    synchronized (upList) {
                        more = upList.size() > 0;
                    }
                    if (more) {
                        sleeps(1000);
                    } else {
                        sleeps(20000);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * An interruption is logged and swallowed, and the loop keeps going.
     */
    private static void sleeps(long t) {
        try {
            Thread.sleep(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The head report is removed whatever happened, so a failed send is never retried.
     */
    private static void sendMsg() {
        UpData head = null;
        synchronized (upList) {
            if (upList.size() > 0) {
                head = upList.get(0);
            }
        }
        if (head != null) {
            UpData upData = head;
            if (upData != null) {
                switch (upData.getAction()) {
                    case ACTION_START:
                        // A start is dropped if the last one sent was also a start, and likewise
                        // for stops. Play and pause are always sent.
                        if (mState != ACTION_START) {
                            mState = ACTION_START;
                            qoeStart(upData.getUpStartOrStopData());
                        } else {
                            Timber.i(" mState is ACTION_START");
                        }
                        break;
                    case ACTION_PLAY:
                        qoePlay(upData.getUpPlayOrPauseData());
                        break;
                    case ACTION_PAUSE:
                        qoePause(upData.getUpPlayOrPauseData());
                        break;
                    case ACTION_STOP:
                        if (mState != ACTION_STOP) {
                            mState = ACTION_STOP;
                            qoeStop(upData.getUpStartOrStopData());
                        } else {
                            Timber.i(" mState is ACTION_STOP");
                        }
                        break;
                }
            }
            synchronized (upList) {
                upList.remove(0);
            }
        }
    }

    /**
     * Fallback for start reports whose duration is 0 or less, which is common because startPlay
     * reports before preparation ends.
     */
    public static int duration;

    private static void qoeStart(UpStartOrStopData data) {
        if (data != null) {
            // Any exception is only logged, and sendMsg still drops the report.
            try {
                if (data.getDuration() <= 0) {
                    data.setDuration(duration);
                }
                String videoInfo = UpPlayerUtil.getStartOrStopJson(data.getUrl(), data.getDuration(), data.getWidth(), data.getHeight(), data.getFps(), data.getSize(), data.getCoding(), data.getTag(), data.getErrorMsg());
                Timber.i("onStart videoInfo " + videoInfo);
                if (sdkTest != null) {
                    Timber.i("onStart ");
                    boolean isSuccess = sdkTest.QoEStart(videoInfo);
                    Timber.i("isSuccess " + isSuccess);
                }
            } catch (Exception e) {
                Timber.i("qoeStart e " + e.toString());
            }
        }
    }

    private static void qoeStop(UpStartOrStopData data) {
        if (data != null) {
            try {
                String[] averSpeed_ui = {"0", "0", "0", "0", "0"};
                String[] slide_time = {"1", "2", "3", "4"};
                // QoeScore always receives the same fixed arrays, and it is called before QoEStop.
                sdkTest.QoeScore(slide_time, averSpeed_ui);
                String videoInfo = UpPlayerUtil.getStartOrStopJson(data.getUrl(), data.getDuration(), data.getWidth(), data.getHeight(), data.getFps(), data.getSize(), data.getCoding(), data.getTag(), data.getErrorMsg());
                Timber.i("qoeStop videoInfo " + videoInfo);
                if (sdkTest != null) {
                    boolean isSuccessStop = sdkTest.QoEStop(videoInfo);
                    Timber.i("isSuccessStop " + isSuccessStop);
                }
            } catch (Exception e) {
                Timber.i("qoeStop e " + e.toString());
            }
        }
    }

    private static void qoePlay(UpPlayOrPauseData data) {
        if (data != null) {
            try {
                Timber.i("qoePlay  type " + data.getPauseType());
                Timber.i("qoePlay pos " + data.getStreamPos());
                Timber.i("qoePlay info " + data.getStreamInfo());
                boolean success_play = sdkTest.QoEPlay(data.getPauseType(), data.getStreamPos(), data.getStreamInfo());
                Timber.i("qoePlay " + success_play);
            } catch (Exception e) {
                Timber.i("qoePlay e " + e.toString());
            }
        }
    }

    private static void qoePause(UpPlayOrPauseData data) {
        if (data != null) {
            try {
                Timber.i("qoePause  type " + data.getPauseType());
                Timber.i("qoePause pos " + data.getStreamPos());
                Timber.i("qoePause info " + data.getStreamInfo());
                boolean success_pause = sdkTest.QoEPause(data.getPauseType(), data.getStreamPos(), data.getStreamInfo());
                Timber.i("qoePause " + success_pause);
            } catch (Exception e) {
                Timber.i("qoePause e " + e.toString());
            }
        }
    }

    /**
     * Called by Traffics. Only the latest receive and send counts are kept, in the static fields.
     */
    @Override
    public void change(long receive, long send) {
        Timber.i("change receive " + receive + " send " + send);
        UpPlayerManager.mSend = send;
        UpPlayerManager.mReceive = receive;
    }
}
