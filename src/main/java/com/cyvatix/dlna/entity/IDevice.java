package com.cyvatix.dlna.entity;

/**
 * A render device found on the network, as kept by the device list and the device manager.
 */
public interface IDevice {
}
