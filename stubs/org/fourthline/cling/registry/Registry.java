// Stand-in for Cling's Registry: the devices known to the control point, and the listeners told of changes.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Device> devices = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public void addDevice(Device device) {
        if (devices.contains(device)) return;
        devices.add(device);
        for (RegistryListener l : listeners) l.deviceAdded(this, device);
    }

    public boolean removeDevice(Device device) {
        if (!devices.remove(device)) return false;
        for (Service service : device.getServices()) service.endSubscriptions(CancelReason.DEVICE_WAS_REMOVED);
        for (RegistryListener l : listeners) l.deviceRemoved(this, device);
        return true;
    }

    public void removeAllDevices() {
        for (Device device : devices) removeDevice(device);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public Collection<Device> getDevices(DeviceType type) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices) {
            if (device.getType().implementsVersion(type)) result.add(device);
        }
        return result;
    }

    /**
     * Clears listeners and devices without calling any listener or ending any subscription, unlike
     * Cling's shutdown, which tells its listeners.
     */
    public void shutdown() {
        listeners.clear();
        devices.clear();
    }
}
