package com.cyvatix.dlna.service.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.entity.ClingDeviceList;
import com.cyvatix.dlna.entity.IDevice;
import com.cyvatix.dlna.service.ClingUpnpService;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.Registry;

/**
 * The app's access to cling: the bound UPnP service, the device manager with the selected device,
 * and the device lists shown by the projection dialogs.
 */
public class ClingManager implements IClingManager {

	public static final ServiceType AV_TRANSPORT_SERVICE = new UDAServiceType("AVTransport");
	public static final ServiceType RENDERING_CONTROL_SERVICE = new UDAServiceType("RenderingControl");

	private static ClingManager sInstance = null;
	/**
	 * When the last search that found devices was started, 0 when none did.
	 */
	private static long sStartSearchTime = 0;

	private ClingUpnpService mUpnpService;
	private IDeviceManager mDeviceManager;

	public static synchronized ClingManager getInstance() {
		if (sInstance == null) {
			sInstance = new ClingManager();
		}
		return sInstance;
	}

	@Override
	public void setUpnpService(ClingUpnpService service) {
		mUpnpService = service;
	}

	@Override
	public void setDeviceManager(IDeviceManager deviceManager) {
		mDeviceManager = deviceManager;
	}

	@Override
	public Registry getRegistry() {
		return mUpnpService == null ? null : mUpnpService.getRegistry();
	}

	public ControlPoint getControlPoint() {
		return mUpnpService == null ? null : mUpnpService.getControlPoint();
	}

	/**
	 * Sends a search to the network; the devices that answer reach the registry listeners.
	 */
	public void searchDevices() {
		if (mUpnpService != null) {
			getControlPoint().search();
		}
	}

	public void setSelectedDevice(IDevice device) {
		if (mDeviceManager != null) {
			mDeviceManager.setSelectedDevice(device);
		}
	}

	public IDevice getSelectedDevice() {
		return mDeviceManager == null ? null : mDeviceManager.getSelectedDevice();
	}

	/**
	 * The service of the given type of the selected device, or null.
	 */
	public Service findSelectedService(ServiceType type) {
		IDevice device = getSelectedDevice();
		if (!(device instanceof ClingDevice) || ((ClingDevice) device).getDevice() == null) {
			return null;
		}
		return ((ClingDevice) device).getDevice().findService(type);
	}

	public void registerAVTransport(Context context) {
		if (mDeviceManager != null) {
			mDeviceManager.registerAVTransport(context);
		}
	}

	public void registerRenderingControl(Context context) {
		if (mDeviceManager != null) {
			mDeviceManager.registerRenderingControl(context);
		}
	}

	/**
	 * Drops the device manager, with its selection and subscriptions, and the service.
	 */
	public void destroy() {
		if (mDeviceManager != null) {
			mDeviceManager.destroy();
			mDeviceManager = null;
		}
		mUpnpService = null;
	}

	public static long getStartSearchTime() {
		return sStartSearchTime;
	}

	public static void setStartSearchTime(long startSearchTime) {
		sStartSearchTime = startSearchTime;
	}

	/**
	 * A render device (DMR) is one that has an AVTransport service to cast to.
	 */
	public static boolean isDmrDevice(ClingDevice clingDevice) {
		if (clingDevice == null) {
			return false;
		}
		Device device = clingDevice.getDevice();
		return device != null && device.findService(AV_TRANSPORT_SERVICE) != null;
	}

	/**
	 * Shows the render devices already known and searches for more.
	 */
	public static void searchRenderDevices(ArrayAdapter<ClingDevice> adapter) {
		clearLists(adapter);
		addAllDeviceList(adapter);
		getInstance().searchDevices();
	}

	public static void dmrAdded(Handler handler, final ArrayAdapter<ClingDevice> adapter, final ClingDevice device) {
		if (adapter == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter.getPosition(device) < 0) {
					adapter.add(device);
				}
			}
		});
	}

	public static void dmrRemoved(Handler handler, final ArrayAdapter<ClingDevice> adapter, final ClingDevice device) {
		if (adapter == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.remove(device);
			}
		});
	}

	/**
	 * Adds the render devices of ClingDeviceList that the adapter does not show yet.
	 */
	public static void addAllDeviceList(ArrayAdapter<ClingDevice> adapter) {
		if (adapter == null) {
			return;
		}
		for (ClingDevice device : ClingDeviceList.getInstance().getClingDeviceList()) {
			if (isDmrDevice(device) && adapter.getPosition(device) < 0) {
				adapter.add(device);
			}
		}
	}

	public static void clearLists(ArrayAdapter<ClingDevice> adapter) {
		if (adapter != null) {
			adapter.clear();
		}
	}
}
