// Stand-in for Cling's UDADeviceType: a device type of the UPnP forum's own namespace.
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {

    public static final String DEFAULT_NAMESPACE = "schemas-upnp-org";

    public UDADeviceType(String type) {
        this(type, 1);
    }

    public UDADeviceType(String type, int version) {
        super(DEFAULT_NAMESPACE, type, version);
    }
}
