/*
 * Shows the user's offline cache list, with an edit mode for selecting and deleting entries.
 * onCreate inflates the layout and calls initView, which wires the header buttons, the select-all
 * toggle and the adapter, then asks OfflineCachePresenterImpl for data. The presenter answers
 * through the two OfflineCacheView callbacks, which both append to one shared list and push the
 * whole list into the adapter. Edit mode is not kept in a flag: modify() reads the header text to
 * decide which way to switch, and onClick routes header, delete and list clicks.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownLoadListener;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.adapter.personal.OfflineCacheAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.popupwindow.DeleteLayoutView;
import com.misavel.presenter.OfflineCachePresenterImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.views.iview.OfflineCacheView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Instrumented
public class OfflineCacheActivity extends ActivityBase implements OfflineCacheView ,View.OnClickListener{

    /**
     * Set to this activity in onCreate and used as the Context for inflation, resources, the
     * adapter and the delete panel.
     */
    private Context mContext;
    /**
     * Root view inflated in onCreate; kept so DeleteLayoutView can be built on it later in
     * modify().
     */
    private View mView;
    private ToggleButton toggle_bt;
    private LinearLayout ly_select;
    private RecyclerView recyclerView;
    private ImageView iv_close;
    private TextView tv_title, tv_cancle;
    private OfflineCachePresenterImpl mOfflineCachePresenterImpl;
    /**
     * Holds the results of both presenter callbacks; it only grows, and nothing here clears it.
     */
    private List<DlMedia> list = new ArrayList<>();
    private OfflineCacheAdapter mOfflineCacheAdapter;
    private DeleteLayoutView mDeleteLayoutView;
    /**
     * Download callbacks in which start, progress, add, delete, pause and analyze do nothing,
     * while every error and the time-out case only write a log line.
     */
    private DownLoadListener mDownLoadListener = new DownLoadListener() {

        @Override
        public void start(DlBean downloadBean) {

        }

        @Override
        public void finish(DlBean downloadBean) {

        }

        @Override
        public void downloading(DlBean downloadBean) {

        }

        @Override
        public void addDownloads(DlMedia downloadMediaBean, List<UrlBean> downList) {

        }

        @Override
        public void delDlBean(List<DlBean> dlBeanList) {

        }

        @Override
        public void pause(DlBean downloadBean) {

        }

        @Override
        public void errorNoSdcard(DlBean downloadBean) {
            Timber.i("errorNoSdcard");
        }

        @Override
        public void errorSdcardFull(DlBean downloadBean) {
            Timber.i("errorSdcardFull");
        }

        @Override
        public void errorFile(DlBean downloadBean) {
            Timber.i("errorFile");
        }

        @Override
        public void errorNetWork(DlBean downloadBean) {
            Timber.i("errorNetWork");
        }

        @Override
        public void errorUrl(DlBean downloadBean) {
            Timber.i("errorUrl");
        }

        @Override
        public void errorUnknown(DlBean downloadBean) {
            Timber.i("errorUnknown");
        }

        @Override
        public void analyze(DlBean dlBean) {

        }

        @Override
        public void timeOut(DlBean dlBean) {
            Timber.i("timeOut");
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);

        mContext = this;
        // Inflated by hand rather than by resource id so the root view can be kept in mView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.offline_cache_activity, null);
        setContentView(mView);

        initView();
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

    private void initView() {
        toggle_bt = (ToggleButton) findViewById(R.id.toggle_bt);
        ly_select = (LinearLayout) findViewById(R.id.ly_select);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // The close icon is looked up inside the head_view container, not from the activity root.
        iv_close = (ImageView) findViewById(R.id.head_view).findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        tv_title.setText(R.string.me_offline_cache);
        tv_cancle.setText(R.string.edit);
        tv_cancle.setVisibility(View.VISIBLE);

        // Sets up a vertical list, with both trailing arguments zero.
        RecyclerviewAttribute.setAttribute(recyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);

        iv_close.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        // The adapter is created and attached only if it does not exist yet, so running initView
        // again reuses the one already on the RecyclerView.
        if (null == mOfflineCacheAdapter) {
            mOfflineCacheAdapter = new OfflineCacheAdapter(mContext);
            recyclerView.setAdapter(mOfflineCacheAdapter);

        }
        // Item clicks are taken by an empty listener, so tapping an entry does nothing.
        mOfflineCacheAdapter.setmRecyclerViewItemPosClickListener(new RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener() {
            @Override
            public void onItemClick(View view, int position, int lastPosition) {

            }
        });

        // Checking the toggle swaps its background between the checked and unchecked drawables and
        // tells the adapter to select or deselect every entry.
        toggle_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggle_bt.setBackgroundDrawable(isChecked
                        ? mContext.getResources().getDrawable(R.drawable.check_true)
                        : mContext.getResources().getDrawable(R.drawable.check_false));
                mOfflineCacheAdapter.setmAllSelect(isChecked);

            }
        });
        // The view is passed both as the Context and as the OfflineCacheView that receives the
        // results.
        mOfflineCachePresenterImpl = new OfflineCachePresenterImpl(this, this);
        // Two separate requests, whose results arrive through getOfflineCacheComplete and
        // getCacheDownloadComplete.
        mOfflineCachePresenterImpl.getCache();
        mOfflineCachePresenterImpl.getCacheComplete();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void getOfflineCacheComplete(List<DlMedia> list) {
        // Appends instead of replacing, so the adapter gets both result sets in arrival order; if
        // the same callback fires twice, its entries show up twice.
        this.list.addAll(list);
        mOfflineCacheAdapter.setDownloadingData(this.list);
    }

    @Override
    public void getCacheDownloadComplete(List<DlMedia> list) {
        this.list.addAll(list);
        mOfflineCacheAdapter.setDownloadingData(this.list);
    }

    /**
     * Edit mode is read from the header label: if it shows the edit string, edit mode opens; any
     * other text closes it. The delete panel is created on the first call with this activity
     * passed in.
     */
    private void modify() {
        if (mDeleteLayoutView == null) {
            mDeleteLayoutView = new DeleteLayoutView(mView, mContext, this);
        }

        if (tv_cancle.getText().toString().equals(mContext.getString(R.string.edit))) {
            mDeleteLayoutView.show();
            ly_select.setVisibility(View.VISIBLE);
            tv_cancle.setText(R.string.cancel);
            mOfflineCacheAdapter.setModify(true);
        } else {
            mDeleteLayoutView.hide();
            ly_select.setVisibility(View.GONE);
            tv_cancle.setText(R.string.edit);
            mOfflineCacheAdapter.setModify(false);
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
		switch (view.getId()) {

            // The header text button toggles edit mode.
            case R.id.tv_cancle:

                modify();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.recycleview:
                startActivity(new Intent(mContext, OnlineCacheActivity.class));
                break;
            // Calls hide() on mDeleteLayoutView, which exists only after modify() has run once.
            // Unlike modify(), this branch leaves ly_select in its current visibility.
            case R.id.bt_del:
                mDeleteLayoutView.hide();
                tv_cancle.setText(R.string.edit);
                mOfflineCacheAdapter.setModify(false);
                break;

            default:
                break;

        }
    }
}
