package com.cyvatix.dlna.listener;

import com.cyvatix.dlna.entity.IDevice;

/**
 * Told when a device appears on or leaves the network. Called on cling's threads.
 */
public interface DeviceListChangedListener {
	void onDeviceAdded(IDevice device);

	void onDeviceRemoved(IDevice device);
}
