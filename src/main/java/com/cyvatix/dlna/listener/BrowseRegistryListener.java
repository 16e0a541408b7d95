/*
 * Mirrors cling registry additions and removals into the shared ClingDeviceList and passes each
 * actual change to one optional DeviceListChangedListener. Without a listener set, the list is
 * still kept current.
 */
package com.cyvatix.dlna.listener;

import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.entity.ClingDeviceList;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Keeps ClingDeviceList in step with the cling registry and passes each change on.
 */
public class BrowseRegistryListener extends DefaultRegistryListener {

	private DeviceListChangedListener mOnDeviceListChangedListener;

	public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
		mOnDeviceListChangedListener = listener;
	}

	@Override
	public void deviceAdded(Registry registry, Device device) {
		ClingDeviceList list = ClingDeviceList.getInstance();
		// A device already wrapped is skipped, so repeated add notifications neither duplicate the
		// list entry nor reach the listener a second time.
		if (list.getClingDevice(device) != null) {
			return;
		}
		ClingDevice clingDevice = new ClingDevice(device);
		list.addDevice(clingDevice);
		if (mOnDeviceListChangedListener != null) {
			mOnDeviceListChangedListener.onDeviceAdded(clingDevice);
		}
	}

	@Override
	public void deviceRemoved(Registry registry, Device device) {
		ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
		// A device that was never added is ignored, so the listener only hears about removals of
		// devices it was told about.
		if (clingDevice == null) {
			return;
		}
		ClingDeviceList.getInstance().removeDevice(clingDevice);
		if (mOnDeviceListChangedListener != null) {
			mOnDeviceListChangedListener.onDeviceRemoved(clingDevice);
		}
	}
}
