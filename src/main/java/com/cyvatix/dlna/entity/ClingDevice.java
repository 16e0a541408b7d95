package com.cyvatix.dlna.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A device of the cling registry.
 */
public class ClingDevice implements IDevice {

	private final Device mDevice;

	public ClingDevice(Device device) {
		mDevice = device;
	}

	public Device getDevice() {
		return mDevice;
	}
}
