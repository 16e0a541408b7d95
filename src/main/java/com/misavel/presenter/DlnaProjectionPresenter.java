/*
 * Declares DLNA renderer discovery and the handling of devices that appear or disappear.
 */
package com.misavel.presenter;

import com.cyvatix.dlna.entity.ClingDevice;

public interface DlnaProjectionPresenter {
    void searchRenderDevices();

    void dmrAdded(ClingDevice clingDevice);

    void dmrRemoved(ClingDevice clingDevice);

    void addAllDeviceList();

    void clearLists();
}
