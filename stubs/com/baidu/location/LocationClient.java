/*
 * Stand-in for Baidu's location client (location service, not served). start() reports the place
 * given by the system property "baidu.location" as
 * "latitude,longitude[,country,province,city,district,street]" (a test may set it too); without it,
 * a result of type TypeCriteriaException (nothing to locate by). Results arrive on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    public static final String PROPERTY = "baidu.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call reads the property once and delivers exactly one result. Baidu's client keeps
     * reporting at intervals when its option sets a scan span of a second or more.
     */
    public void start() {
        final BDLocation location = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String value = System.getProperty(PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",", -1);
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            location.locType = BDLocation.TypeCriteriaException;
            location.locTypeDescription = "no location: " + PROPERTY + " is not set";
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.locTypeDescription = "location from the " + PROPERTY + " setting";
        if (option.needAddress) {
            location.country = part(parts, 2);
            location.province = part(parts, 3);
            location.city = part(parts, 4);
            location.district = part(parts, 5);
            location.street = part(parts, 6);
        }
        return location;
    }

    private static String part(String[] parts, int i) {
        return i < parts.length && parts[i].trim().length() > 0 ? parts[i].trim() : null;
    }
}
