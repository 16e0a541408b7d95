/*
 * Reports the device's connectivity in the form the servers take it: whether a network is up, a
 * mode code for its kind, the first non-loopback IPv4 address and a Wi-Fi or Ethernet hardware
 * address. Connection state and mode both read the active network from ConnectivityManager through
 * getActiveNetwork. The IP address is cached in a static field that getIP fills lazily and
 * getIpAddress refreshes. Lookup failures give empty strings rather than exceptions.
 */
package com.misavel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtil {

    /** Net mode codes as the servers take them ("netmode"). */
    private static final String NET_MODE_UNKNOWN = "0";
    private static final String NET_MODE_WIFI = "4";
    private static final String NET_MODE_4G = "7";
    private static final String NET_MODE_3G = "8";
    private static final String NET_MODE_2G = "9";

    /**
     * Cached result of getIpAddress, volatile so a lookup on one thread is seen by readers on
     * others. Empty means either not looked up yet or no address found, so getIP retries the
     * lookup in both cases.
     */
    private static volatile String sIp = "";

    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetMode(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected reports the unknown code, the same as no
        // network at all.
        if (info == null || !info.isConnected()) {
            return NET_MODE_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_MODE_WIFI;
        }
        // Only Wi-Fi and mobile get their own codes; any other network type, such as Ethernet,
        // reads as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_MODE_UNKNOWN;
        }
        // LTE maps to 4G and the five listed older subtypes to 2G; every other subtype, including
        // unknown or newer ones, falls to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_MODE_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_MODE_2G;
            default:
                return NET_MODE_3G;
        }
    }

    /** The device's IPv4 address as last looked up; looked up now if there is none yet. */
    public static String getIP(Context context) {
        if (sIp.isEmpty()) {
            getIpAddress();
        }
        return sIp;
    }

    /** Looks up the device's IPv4 address again, e.g. after the network changed. */
    public static void getIpAddress() {
        String ip = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address picks IPv4 over IPv6; the first such address of the
                    // first interface that has one wins, in the order the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        ip = address.getHostAddress();
                        break;
                    }
                }
                // The inner break only leaves the address loop, so this check stops the interface
                // loop as well.
                if (!ip.isEmpty()) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Assigned even when empty, so a failed refresh clears an older cached address.
        sIp = ip;
    }

    /** The hardware address of the Wi-Fi or Ethernet interface, e.g. "aa:bb:cc:dd:ee:ff"; "" if none. */
    public static String getMac(Context context) {
        try {
            // wlan0 is tried before eth0, and the first with a non-empty hardware address is
            // returned.
            for (String name : new String[]{"wlan0", "eth0"}) {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] mac = ni == null ? null : ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte is masked to 0..255 and printed as two lower-case hex digits
                        // with colons between, e.g. bytes 0x0A and 0xFF give "0a:ff".
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; both callers treat null as
        // disconnected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
