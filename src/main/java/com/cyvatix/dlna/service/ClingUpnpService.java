/*
 * Lets clients in the same process use the cling UPnP stack that AndroidUpnpServiceImpl runs.
 * Binding returns a LocalBinder whose getService gives the service, and the registry and control
 * point come from the inherited upnpService.
 */
package com.cyvatix.dlna.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Bound service that runs the cling UPnP stack while a player is bound to it.
 */
public class ClingUpnpService extends AndroidUpnpServiceImpl {

	private final LocalBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public Registry getRegistry() {
		return upnpService.getRegistry();
	}

	public ControlPoint getControlPoint() {
		return upnpService.getControlPoint();
	}

	/**
	 * Only usable within the same process, since it hands back the service object itself.
	 */
	public class LocalBinder extends Binder {
		public ClingUpnpService getService() {
			return ClingUpnpService.this;
		}
	}
}
