/*
 * Shows a bottom-sheet list of DLNA renderers and lets the user pick one to project to. A
 * presenter is created in onCreate and given the list adapter, and it runs the device searches.
 * The three show*View methods implement DlnaProjectionView and switch between the status panel
 * (searching or failed) and the device list. Picking a row stores the device in ClingManager,
 * registers AV transport and rendering control, then notifies mCallback. On opening, cached
 * devices from a search started within the last three minutes are shown at once; otherwise a fresh
 * search starts with the refresh icon spinning.
 */
package com.misavel.fragment.vod;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.adapter.vod.DlnaDevAdapter;
import com.misavel.base.CustomTextView;
import com.misavel.presenter.DlnaProjectionPresenterImpl;
import com.misavel.views.iview.DlnaProjectionView;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.entity.ClingDeviceList;
import com.cyvatix.dlna.service.manager.ClingManager;
import com.cyvatix.dlna.util.Utils;

import java.util.Objects;

import timber.log.Timber;

public class DlnaProjectionDialog extends BottomSheetDialogFragment implements DlnaProjectionView {
    private CustomTextView mTVSelected;
    private ListView mDeviceList = null;
    private TextView mCancelButton = null;
    /**
     * Shared dialog handed out by getInstance; onDestroy resets it to null only while it still
     * points at the dialog being destroyed.
     */
    private static DlnaProjectionDialog instance;
    private ImageView searchIcon;
    private TextView mSearchState = null;
    private View mOperactionLine = null;
    private LinearLayout searchDevicesListLayout,searchStateLayout;
    private TextView mRetryButton = null;
    private DlnaDevAdapter mDevicesAdapter;


    //刷新动画类
    private ObjectAnimator refreshAnimator = null;
    /**
     * Drawable whose level the animator drives: the title's right-hand drawable, or the
     * refreshrotate resource when the title has none.
     */
    private RotateDrawable refresh;
    //Presenter层
    private DlnaProjectionPresenterImpl dlnaProjectionPresenter = null;

    public DlnaProjectionPresenterImpl getDlnaProjectionPresenter() {
        return dlnaProjectionPresenter;
    }

    public void setDlnaProjectionPresenter(DlnaProjectionPresenterImpl dlnaProjectionPresenter) {
        this.dlnaProjectionPresenter = dlnaProjectionPresenter;
    }


    /**
     * 选中投屏设备后的回调
     */
    public interface OnDlnaDeviceSelectedListener {
        public void onClingDeviceSelected(ClingDevice clingDevice);
    }

    /**
     * 触发事件的地点回调，获取选择的投屏设备
     */
    protected OnDlnaDeviceSelectedListener mCallback;

    public void setCallback(OnDlnaDeviceSelectedListener callback)
    {
        mCallback = callback;
    }

    /**
     * Lazily creates one shared dialog. The shared instance is cleared again when it is destroyed.
     */
    public static DlnaProjectionDialog getInstance()
    {
        if(instance == null)
        {
            instance = new DlnaProjectionDialog();
        }

        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onCreateView, which hands it the adapter and asks it for the last
        // search time.
        dlnaProjectionPresenter = new DlnaProjectionPresenterImpl(this);
        Timber.i("onCreate: " + getActivity().toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlnaproject_dialog,
                container, false);
        mTVSelected = view.findViewById(R.id.dlna_choose_dev_textview);

        // Only a tap on the title's right-hand drawable is handled; it spins the refresh icon and
        // starts a new renderer search, the same as the retry button.
        mTVSelected.setDrawableClickListener(target -> {
            switch (target){
                case RIGHT:
                    if (Utils.isNotNull(refreshAnimator))
                        refreshAnimator.start();

                    if (Utils.isNotNull(dlnaProjectionPresenter))
                        dlnaProjectionPresenter.searchRenderDevices();

                    break;
            }
        });


        // Looks up the list, buttons and panels, so it has to run before the listeners below are
        // attached to them.
        initView(view);

        //初始化刷新动画
        initRefreshAnimation();
        //设备列表适配器
        mDevicesAdapter = new DlnaDevAdapter(view.getContext());
        // The presenter fills this same adapter, so search results appear in the list without
        // further wiring here.
        dlnaProjectionPresenter.setDeviceArrayAdapter(mDevicesAdapter);
        mDeviceList.setAdapter(mDevicesAdapter);

        mCancelButton.setOnClickListener(v -> {
            CrashTrail.getInstance().onClickEventEnter(v, DlnaProjectionDialog.class);
            dismiss();
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DlnaProjectionDialog.class);
                refreshAnimator.start();
                if (Utils.isNotNull(dlnaProjectionPresenter))
                    dlnaProjectionPresenter.searchRenderDevices();
            }
        });

        mDeviceList.setItemsCanFocus(true);
        // A null row is only logged. Otherwise the device becomes ClingManager's selection before
        // both registrations run, and the callback, if set, is told last.
        mDeviceList.setOnItemClickListener((parent, itemView, position, id) -> {
            CrashTrail.getInstance().onItemClickEnter(itemView, position, DlnaProjectionDialog.class);
            Timber.i("onItemClick: true");
            ClingDevice clingDevice = mDevicesAdapter.getItem(position);
            if (Utils.isNull(clingDevice)){
                Timber.e("onCreateView: item is null");
            }else{
                ClingManager.getInstance().setSelectedDevice(clingDevice);

                ClingManager.getInstance()
                        .registerAVTransport(getContext());
                ClingManager.getInstance()
                        .registerRenderingControl(getContext());

                if (Utils.isNotNull(mCallback)) {
                    mCallback.onClingDeviceSelected(clingDevice);
                }

            }
        });


        //初始化展示的设备
        Timber.d("onCreateView: adapter size:" + mDevicesAdapter.getCount() + "clingList size:" + ClingDeviceList.getInstance().getClingDeviceList().size());

        // Reuses the earlier search when it is recent and found something. Example: a search
        // started 120000 ms ago with 4 cached devices gives 120000 ≤ 180000, so the list is shown,
        // the cache is copied into the adapter and a background search refreshes it. At 200000 ms,
        // or with no cached devices, the searching state is used instead: the icon spins and a new
        // search starts.
        if (Utils.isNotNull(dlnaProjectionPresenter)){
            int clingSize = 0;
            if (ClingDeviceList.getInstance().getClingDeviceList() != null) {
                clingSize = Objects.requireNonNull(ClingDeviceList.getInstance().getClingDeviceList()).size();
            }

            int pgsize = ClingDeviceList.getInstance().getClingDeviceList().size();

            long gapTime = System.currentTimeMillis() - dlnaProjectionPresenter.getStartSearchTime();
            if ( gapTime <= 3 * 60 * 1000 && clingSize != 0){
                Timber.d("onCreateView: <3 minutes");
                showSearchListView();
                dlnaProjectionPresenter.addAllDeviceList();
                ClingManager.getInstance().searchDevices();
            }else{
                Timber.d("onCreateView: >3 minutes");
                if (Utils.isNotNull(refreshAnimator))
                    refreshAnimator.start();
                dlnaProjectionPresenter.searchRenderDevices();
            }
        }



        return view;
    }


    /**
     * 初始化刷新动画
     */
    public void initRefreshAnimation() {
        //为刷新icon添加动画
        refresh = mTVSelected.getRightDrawable();
        // The cast assumes the fallback resource is a RotateDrawable; a different drawable type
        // there would throw ClassCastException.
        if (Utils.isNull(refresh)) {
            refresh = (RotateDrawable) getResources().getDrawable(R.drawable.refreshrotate);
        }
        // Animates the level from 0 to 50000 over 5 s, repeating without end at constant speed.
        // The update listener also sets the level from the elapsed fraction, e.g. 0.25 gives
        // floor(0.25 × 50000) = 12500.
        refreshAnimator = ObjectAnimator.ofInt(refresh, "level", 0, 50000)
                .setDuration(5000);

        refreshAnimator.addUpdateListener(animation -> {
            //获取这次变化的百分比
            float per = animation.getAnimatedFraction();
            //当前比例换算一下
            int cur = (int) Math.floor(per * 50000);
            refresh.setLevel(cur);
        });
        refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
        refreshAnimator.setInterpolator(new LinearInterpolator());
    }

    private void initView(View view) {
        mDeviceList = view.findViewById(R.id.dlnaRenderList);
        mCancelButton = view.findViewById(R.id.dlnaDevSearchCancel);
        searchIcon = view.findViewById(R.id.search_icon);
        mSearchState = view.findViewById(R.id.search_state);
        mOperactionLine = view.findViewById(R.id.operation_line);
        mRetryButton = view.findViewById(R.id.dlnaRetrySearch);
        searchDevicesListLayout = view.findViewById(R.id.search_devices_list_layout);
        searchStateLayout = view.findViewById(R.id.search_state_layout);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer dialog already stored by getInstance from being cleared
        // when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }




    /**
     * Ends any spin, hides the list and shows the status panel with the failure icon and text, the
     * retry button and the divider line above it.
     */
    @Override
    public void showSearchFailedView() {
        //停掉刷新动画
        if (Utils.isNotNull(refreshAnimator) && refreshAnimator.isRunning())
            refreshAnimator.end();
        searchStateLayout.setVisibility(View.VISIBLE);
        searchDevicesListLayout.setVisibility(View.GONE);

        searchIcon.setImageResource(R.drawable.dlna_search_fail_p);
        mSearchState.setText(R.string.dlna_diff_net);
        mRetryButton.setVisibility(View.VISIBLE);
        mOperactionLine.setVisibility(View.VISIBLE);
        mTVSelected.setText(R.string.touping_device);

    }

    /**
     * Shows the same status panel with the searching icon and text, hiding retry and the divider;
     * it does not start the spin itself.
     */
    @Override
    public void showSearchingView() {
        searchStateLayout.setVisibility(View.VISIBLE);
        searchDevicesListLayout.setVisibility(View.GONE);
        searchIcon.setImageResource(R.drawable.dlna_searching_p);
        mSearchState.setText(R.string.dlna_searching_device);
        mRetryButton.setVisibility(View.GONE);
        mOperactionLine.setVisibility(View.GONE);
        mTVSelected.setText(R.string.touping_device);
    }

    @Override
    public void showSearchListView() {
        //停掉刷新动画
        if (Utils.isNotNull(refreshAnimator) && refreshAnimator.isRunning())
            refreshAnimator.end();
        // The spin is stopped first, even when the views are not yet looked up and the method
        // returns here early.
        if (Utils.isNull(searchDevicesListLayout) || Utils.isNull(searchStateLayout) || Utils.isNull(mTVSelected) || Utils.isNull(mRetryButton))
            return;

        mRetryButton.setVisibility(View.GONE);
        // When the list is already showing, only the retry button is hidden, so the panels and
        // title text are left as they are.
        if (searchDevicesListLayout.getVisibility() == View.VISIBLE)
            return;

        searchStateLayout.setVisibility(View.GONE);
        searchDevicesListLayout.setVisibility(View.VISIBLE);
        mTVSelected.setText(R.string.dlna_device_choose);
    }
}
