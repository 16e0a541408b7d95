// Stand-in for Cling's CancelReason: why a subscription ended without the subscriber asking.
package org.fourthline.cling.model.gena;

public enum CancelReason {
    DEVICE_WAS_REMOVED
}
