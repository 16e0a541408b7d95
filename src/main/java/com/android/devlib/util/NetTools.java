/*
 * Reports the connection type, local IPv4 address and Wi-Fi MAC through one shared instance,
 * querying the system services afresh on every call, with nothing cached.
 */
package com.android.devlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetTools {

	/**
	 * Codes returned by getNetworkState; isWifiActive and isGPRSActive compare against them.
	 */
	private static final int NETWORK_NONE = 0, NETWORK_OTHER = 1, NETWORK_WIFI = 2, NETWORK_MOBILE = 3;

	private static final NetTools instance = new NetTools();

	public static NetTools getInstance() {
		return instance;
	}

	private NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as no network.
		return info != null && info.isConnected() ? info : null;
	}

	/** 0 no network, 2 Wi-Fi, 3 mobile data, 1 any other connection. */
	public int getNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Any other type, such as ethernet, gives 1.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_OTHER;
	}

	public boolean isWifiActive(Context context) {
		return getNetworkState(context) == NETWORK_WIFI;
	}

	public boolean isGPRSActive(Context context) {
		return getNetworkState(context) == NETWORK_MOBILE;
	}

	/** The device's first non-loopback IPv4 address, or null. */
	public String getIp(Context context) {
		try {
			// The first match in the system's enumeration order wins, so with Wi-Fi and mobile
			// both up the result depends on that order; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing interfaces ends in null.
			e.printStackTrace();
		}
		return null;
	}

	/** The Wi-Fi MAC address as the system reports it. */
	public String getMac(Context context) {
		// Taken from the application context rather than the caller's.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
