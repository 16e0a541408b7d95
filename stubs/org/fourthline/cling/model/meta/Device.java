// Stand-in for Cling's Device: a UPnP device (here a renderer on the network) with its type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class Device {

    private final String udn;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(String udn, DeviceType type, DeviceDetails details, Service... services) {
        this.udn = udn;
        this.type = type;
        this.details = details;
        this.services = services;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Service[] getServices() {
        return services;
    }

    /**
     * Looks only at this device's own services; Cling's findService also searches the embedded
     * devices.
     */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().implementsVersion(serviceType)) return service;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && udn.equals(((Device) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + udn + " " + type;
    }
}
