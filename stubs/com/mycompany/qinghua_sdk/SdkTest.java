/*
 * Stand-in for the quality-of-experience probe SDK (a measurement service, not served). The caller
 * hands it the device's managers and sensors; the stand-in records nothing and sends nothing off
 * the device, so each report call answers false (not delivered).
 */
package com.mycompany.qinghua_sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SdkTest {

    private static final String TAG = "SdkTest";

    public String WSDLip;
    public Context context;
    public Activity mactivity;
    public MessageHandler messageHandler;
    public ActivityManager activityManager;
    public TelephonyManager telephonyManager;
    public LocationManager locationManager;
    public IntentFilter intentFilter;
    public ConnectivityManager connectivityManager;
    public AudioRecordDemo audioRecordDemo;
    public MyPhoneStateListener phoneStateListener;
    public SensorManager sensorManager;
    public Sensor lsensor;
    public Sensor gsensor;
    public ContentResolver contentResolver;
    public String phonebrand;
    public String androidbrand;
    public BatteryReceiver batteryReceiver;

    public boolean QoEStart(String videoInfo) {
        return report("start " + videoInfo);
    }

    public boolean QoEPlay(int type, double streamPos, String streamInfo) {
        return report("play " + type + " " + streamPos + " " + streamInfo);
    }

    public boolean QoEPause(int type, double streamPos, String streamInfo) {
        return report("pause " + type + " " + streamPos + " " + streamInfo);
    }

    public boolean QoEStop(String videoInfo) {
        return report("stop " + videoInfo);
    }

    public void QoeScore(String[] slideTime, String[] averageSpeed) {
    }

    private boolean report(String what) {
        Log.d(TAG, "not sent: " + what);
        return false;
    }

    /** The probe's microphone sampler: samples nothing. */
    public static class AudioRecordDemo {
        public AudioRecordDemo(Activity activity) {
        }
    }

    /** The probe's battery watcher: registered nowhere, watches nothing. */
    public class BatteryReceiver {
    }

    /** The probe's message handler: handles nothing. */
    public class MessageHandler {
    }

    /** The probe's call-state watcher: watches nothing. */
    public class MyPhoneStateListener {
        public MyPhoneStateListener(TelephonyManager telephonyManager) {
        }
    }
}
