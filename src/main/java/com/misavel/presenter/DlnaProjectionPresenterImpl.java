/*
 * Runs the search for DLNA renderers and keeps the view's searching, list and failure states in
 * step with it. Devices live in an ArrayAdapter that the caller must supply through
 * setDeviceArrayAdapter before searching; ClingManager fills and clears it. A main-looper Handler
 * is used for the five-second search timeout and for UI updates when devices are added or removed.
 * The search start time is kept in ClingManager and can be read back through getStartSearchTime.
 */
package com.misavel.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import com.misavel.views.iview.DlnaProjectionView;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.service.manager.ClingManager;
import com.cyvatix.dlna.util.Utils;

public class DlnaProjectionPresenterImpl implements DlnaProjectionPresenter {
    private final DlnaProjectionView dlnaProjectionView;
    private Handler mHandler;
    private ArrayAdapter<ClingDevice> deviceArrayAdapter = null;

    /**
     * Five seconds: how long a search runs before its result view is chosen.
     */
    private static final long TIMEOUT = 5*1000;

    public interface OnDlnaDeviceSelectedListener {
        void onClingDeviceSelected(ClingDevice clingDevice);
    }
    public DlnaProjectionPresenterImpl(@NonNull DlnaProjectionView dlnaProjectionView) {
        this.dlnaProjectionView = dlnaProjectionView;
        // Bound to the main looper, so posted work such as view changes runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public ArrayAdapter<ClingDevice> getDeviceArrayAdapter() {
        return deviceArrayAdapter;
    }

    public void setDeviceArrayAdapter(ArrayAdapter<ClingDevice> deviceArrayAdapter) {
        this.deviceArrayAdapter = deviceArrayAdapter;
    }

    public long getStartSearchTime(){
        return  ClingManager.getStartSearchTime();
    }

    @Override
    public void searchRenderDevices(){
        dlnaProjectionView.showSearchingView();
        // Without an adapter the searching view stays up and no search starts.
        if (Utils.isNull(deviceArrayAdapter)) {
            return;
        }
        ClingManager.searchRenderDevices(deviceArrayAdapter);

        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // Example: if no renderer answered within 5000 ms the adapter is empty, so the
                // failure view shows and the start time resets to 0; otherwise the current time is
                // recorded and the list shows.
                if (deviceArrayAdapter.getCount() == 0) {
                    dlnaProjectionView.showSearchFailedView();
                    ClingManager.setStartSearchTime(0);
                } else {
                    ClingManager.setStartSearchTime(System.currentTimeMillis());
                    dlnaProjectionView.showSearchListView();
                }

            }
        },TIMEOUT);
    }

    @Override
    public void dmrAdded(ClingDevice clingDevice){
        // Only devices that ClingManager accepts as DMR renderers affect the list.
        if (!ClingManager.isDmrDevice(clingDevice)) {
            return;
        }
        // Switches to the list view as soon as a renderer arrives, without waiting for the
        // timeout.
        mHandler.post(dlnaProjectionView::showSearchListView);

        ClingManager.dmrAdded(mHandler, deviceArrayAdapter, clingDevice);
    }

    @Override
    public void dmrRemoved(ClingDevice clingDevice){
        ClingManager.dmrRemoved(mHandler, deviceArrayAdapter, clingDevice);
    }

    @Override
    public void addAllDeviceList(){
        ClingManager.addAllDeviceList(deviceArrayAdapter);
    }

    @Override
    public void clearLists() {
        ClingManager.clearLists(deviceArrayAdapter);
    }

}
