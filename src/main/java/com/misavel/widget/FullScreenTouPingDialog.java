/*
 * Shows a full-width popup at the bottom of the window with one of three panels: a searching panel
 * with a spinning icon, a device list, or a no-devices panel. It implements DlnaProjectionView
 * and, in init, builds a DlnaProjectionPresenterImpl with itself as the view and hands it the
 * list's adapter. The constructor must run init before setListenner, because listeners are
 * attached to views that init looks up. Button and row clicks go to an optional
 * OnTouPingDialogViewClickListenner, and a row click also marks that row with a tick. A static
 * instance is reused for as long as getInstance receives the same Context object.
 */
package com.misavel.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.presenter.DlnaProjectionPresenterImpl;
import com.misavel.views.iview.DlnaProjectionView;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.util.Utils;

import java.util.List;

import org.fourthline.cling.model.meta.Device;

import timber.log.Timber;

@Instrumented
public class FullScreenTouPingDialog extends PopupWindow implements DlnaProjectionView,View.OnClickListener {
    /**
     * The shared dialog keeps the Context it was last built with. A getInstance call with a
     * different Context builds a new dialog.
     */
    private static FullScreenTouPingDialog instance = null;

    private LinearLayout searchingLayout;//搜索设备中布局

    private RelativeLayout searchDevicesLayout;//搜索设备成功布局

    private LinearLayout searchNoDevicesLayout;//搜索设备失败布局

    private LinearLayout noDevicesRetryBtn;//重新搜索按钮

    private LinearLayout devicesCancelBtn;//取消按钮

    private LinearLayout noDevicesCancelBtn;//搜索设备失败取消按钮

    private ListView devicesListView;

    private DevicesAdapter mDevicesAdapter;

    private List<ClingDevice> devicesNames;

    /**
     * Compared by getInstance to decide whether to reuse the dialog, and used by getView to
     * inflate rows.
     */
    private Context context;

    /**
     * Created in init and replaceable through the setter; getStartSearchTime reports 0 while it is
     * null.
     */
    private DlnaProjectionPresenterImpl dlnaProjectionPresenter = null;

    public DlnaProjectionPresenterImpl getDlnaProjectionPresenter() {
        return dlnaProjectionPresenter;
    }

    public void setDlnaProjectionPresenter(DlnaProjectionPresenterImpl dlnaProjectionPresenter) {
        this.dlnaProjectionPresenter = dlnaProjectionPresenter;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private OnTouPingDialogViewClickListenner viewClickListenner;

    private View rootView;

    /**
     * Built once in init, started by showSearchingView and ended by the two other show methods.
     */
    private ObjectAnimator refreshAnimator = null;

    /**
     * Turns refreshImg from 0 to 360 degrees every 2000 ms, at constant speed and with no end. It
     * must run after searchingLayout is found, since the image is looked up inside that layout.
     */
    private void initRefreshAnimator(){
        ImageView refreshView = (ImageView)searchingLayout.findViewById(R.id.refreshImg);
        refreshAnimator = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 360.0f);
        refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        refreshAnimator.setDuration(2000);
        refreshAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * The null and isRunning checks let the failed and list views call this even when the search
     * panel never showed. end() leaves the icon at 360 degrees, which looks the same as 0.
     */
    private void stopRefreshAnimator(){
        if(Utils.isNotNull(refreshAnimator) && refreshAnimator.isRunning()){
            refreshAnimator.end();
        }
    }

    /**
     * Outside touches don't dismiss the popup, and focusable lets it take key input.
     */
    public FullScreenTouPingDialog(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_touping_full_screen_bottom, null);
        this.context = context;
        this.setContentView(rootView);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.baseplayer_anim_bottom);
        init();
        setListenner();
    }

    public DevicesAdapter getDevicesAdapter() {
        return mDevicesAdapter;
    }

    /**
     * Gives 0 rather than failing when no presenter is set; otherwise the presenter supplies the
     * value.
     */
    public long getStartSearchTime() {
        if (Utils.isNull(dlnaProjectionPresenter)) {
            return 0;
        }
        return dlnaProjectionPresenter.getStartSearchTime();
    }

    /**
     * Creates the dialog on the first call or when the Context changes. There is no locking, so calls should come from
     * one thread.
     */
    public static FullScreenTouPingDialog getInstance(Context context){
        // The Context is compared with != (identity), so a different Context object always builds
        // a new dialog, even if it is equivalent.
        if(instance == null || instance.context != context){
            instance = new FullScreenTouPingDialog(context);
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FullScreenTouPingDialog.class);
        switch (v.getId()) {
            case R.id.no_device_retry_btn:
                if (Utils.isNotNull(viewClickListenner)) {
                    viewClickListenner.onNoDeviceReTryClick(v);
                }
                break;
            case R.id.devices_cancel_btn:
                if (Utils.isNotNull(viewClickListenner)) {
                    viewClickListenner.onDevicesCancelClick(v);
                }
                break;
            case R.id.no_devices_cancel_btn:
                if (Utils.isNotNull(viewClickListenner)) {
                    viewClickListenner.onNoDeviceCancelClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's views. getView stores it as the row's tag, and the item-click handler reads
     * it back to show or hide the tick.
     */
    static class ItemHolder {
        TextView deviceName;
        ImageView deviceIcon;
        ImageView selectedIcon;
    }

    public void setOnTouPingDialogViewClickListenner(OnTouPingDialogViewClickListenner listener){
        this.viewClickListenner = listener;
    }

    /**
     * Anchors at the bottom of parentView's window with no offset. Together with MATCH_PARENT
     * width and WRAP_CONTENT height, the popup sits along the bottom edge.
     */
    public void showFullScreenDialog(View parentView){
        Timber.i("============showFullScreenDialog============");
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public interface OnDeviceSelectedListener {
        void onClingDeviceSelected(ClingDevice device);
    }

    /**
     * Each callback gets the clicked view; onDevicesItemClick also gets the adapter position of
     * the row.
     */
    public interface OnTouPingDialogViewClickListenner{
        void onNoDeviceReTryClick(View v);
        void onDevicesCancelClick(View v);
        void onNoDeviceCancelClick(View v);
        void onDevicesItemClick(View v, int position);
    }

    /**
     * The presenter gets the same adapter instance the ListView shows, and initRefreshAnimator
     * runs last because it needs searchingLayout.
     */
    private void init(){
        searchDevicesLayout = (RelativeLayout)rootView.findViewById(R.id.search_devices_layout);
        searchNoDevicesLayout = (LinearLayout)rootView.findViewById(R.id.search_no_devices_layout);
        searchingLayout = (LinearLayout)rootView.findViewById(R.id.searching_devices_layout);
        devicesCancelBtn = (LinearLayout)rootView.findViewById(R.id.devices_cancel_btn);
        devicesListView = (ListView)rootView.findViewById(R.id.search_devices_listview);
        noDevicesCancelBtn = (LinearLayout)rootView.findViewById(R.id.no_devices_cancel_btn);
        noDevicesRetryBtn = (LinearLayout)rootView.findViewById(R.id.no_device_retry_btn);
        mDevicesAdapter = new DevicesAdapter(context);
        devicesListView.setAdapter(mDevicesAdapter);
        dlnaProjectionPresenter = new DlnaProjectionPresenterImpl(this);
        dlnaProjectionPresenter.setDeviceArrayAdapter(mDevicesAdapter);
        initRefreshAnimator();
    }

    /**
     * All three buttons share this dialog's onClick; the list gets its own item listener.
     */
    private void setListenner(){
        noDevicesRetryBtn.setOnClickListener(this);
        devicesCancelBtn.setOnClickListener(this);
        noDevicesCancelBtn.setOnClickListener(this);
        devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view,  position, FullScreenTouPingDialog.class);

                // The listener is told first. The tick is drawn only if a listener exists and the
                // row carries an ItemHolder tag. Ticks on the other visible rows are hidden first,
                // and getView clears them when it rebinds a row.
                if(Utils.isNotNull(viewClickListenner)) {
                    viewClickListenner.onDevicesItemClick(view, position);

                    if(Utils.isNull(view.getTag())){
                        return;
                    }

                    for (int i = 0; i < parent.getChildCount(); i++) {
                        Object tag = parent.getChildAt(i).getTag();
                        if (tag instanceof ItemHolder && Utils.isNotNull(((ItemHolder) tag).selectedIcon)) {
                            ((ItemHolder) tag).selectedIcon.setVisibility(View.GONE);
                        }
                    }

                    ItemHolder itemHolder = (ItemHolder)view.getTag();
                    ImageView imageView = itemHolder.selectedIcon;
                    if(Utils.isNotNull(imageView)){
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.touping_fullscreen_selected);
                    }
                }
            }
        });
    }

    @Override
    public void showSearchingView() {
        searchingLayout.setVisibility(View.VISIBLE);
        searchDevicesLayout.setVisibility(View.GONE);
        searchNoDevicesLayout.setVisibility(View.GONE);

        if(Utils.isNotNull(refreshAnimator)){
            refreshAnimator.start();
        }
    }

    @Override
    public void showSearchFailedView() {
        stopRefreshAnimator();
        searchingLayout.setVisibility(View.GONE);
        searchDevicesLayout.setVisibility(View.GONE);
        searchNoDevicesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchListView() {
        stopRefreshAnimator();
        if(searchDevicesLayout.getVisibility() == View.VISIBLE){
            return;
        }

        searchingLayout.setVisibility(View.GONE);
        searchDevicesLayout.setVisibility(View.VISIBLE);
        searchNoDevicesLayout.setVisibility(View.GONE);
    }

    /**
     * An inner class, so getView inflates rows with the dialog's context field. Resource id 0 goes
     * to the superclass because getView builds every row itself.
     */
    public class DevicesAdapter extends ArrayAdapter<ClingDevice> {

        public DevicesAdapter(@NonNull Context context) {
            super(context, 0);
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder = null;
            if(Utils.isNull(convertView)){
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dlna_devices_item,null);
                holder.deviceName = (TextView)convertView.findViewById(R.id.device_name);
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.devices_selected_flag);
                convertView.setTag(holder);
            }else{
                holder = (ItemHolder) convertView.getTag();
            }

            ClingDevice clingDevice = getItem(position);
            // With no item or no Device, the row is returned without being bound.
            if (Utils.isNull(clingDevice) || Utils.isNull(clingDevice.getDevice())) {
                return convertView;
            }

            Device device = clingDevice.getDevice();
            // The first row (position 0) gets the device1 icon; rows 1, 2 and so on get the
            // device2 icon.
            if(position == 0){
                holder.deviceIcon.setImageResource(R.drawable.touping_fullscreen_device1_icon);
            }else{
                holder.deviceIcon.setImageResource(R.drawable.touping_fullscreen_device2_icon);
            }
            // The tick is hidden on every bind, so any redraw or scroll that rebinds a row drops a
            // tick the click handler showed.
            holder.selectedIcon.setVisibility(View.GONE);
            holder.deviceName.setText(device.getDetails().getFriendlyName());

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Keeps the given list and asks the adapter to redraw. Rows are built from the adapter's own
     * items through getItem.
     */
    public void setDevicesListData(List<ClingDevice> devices){
        this.devicesNames = devices;
        if(Utils.isNotNull(mDevicesAdapter)) {
            mDevicesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the rows, which also clears any tick, because getView hides it.
     */
    public void notifyDataSetChanged(){
        if(Utils.isNotNull(mDevicesAdapter)) {
            mDevicesAdapter.notifyDataSetChanged();
        }
    }
}
