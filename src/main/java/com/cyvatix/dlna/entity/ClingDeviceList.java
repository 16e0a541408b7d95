package com.cyvatix.dlna.entity;

import org.fourthline.cling.model.meta.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices found so far. The registry listener fills it from cling's threads while the dialogs
 * read it on the UI thread.
 */
public class ClingDeviceList {

	private static ClingDeviceList sInstance = null;

	private final List<ClingDevice> mClingDeviceList = new CopyOnWriteArrayList<>();

	public static synchronized ClingDeviceList getInstance() {
		if (sInstance == null) {
			sInstance = new ClingDeviceList();
		}
		return sInstance;
	}

	public List<ClingDevice> getClingDeviceList() {
		return mClingDeviceList;
	}

	public void addDevice(ClingDevice device) {
		mClingDeviceList.add(device);
	}

	public void removeDevice(ClingDevice device) {
		mClingDeviceList.remove(device);
	}

	/**
	 * The entry that wraps device, or null.
	 */
	public ClingDevice getClingDevice(Device device) {
		for (ClingDevice clingDevice : mClingDeviceList) {
			if (clingDevice.getDevice().equals(device)) {
				return clingDevice;
			}
		}
		return null;
	}

	public void destroy() {
		mClingDeviceList.clear();
	}
}
