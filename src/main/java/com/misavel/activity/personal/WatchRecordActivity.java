/*
 * Lists the user's watch history and lets the user select entries and delete them. On each resume
 * it first shows any play list stored in the local database, then asks WatchRecordPresenterImpl
 * for the records. Results reach the screen through onResult, which switches between the list and
 * an empty placeholder. The title-bar text button toggles an edit mode that shows the select-all
 * and delete bar and puts WatchRecordAdapter into selection mode. Deleting hands the adapter's
 * selected MediaBean items to the presenter and leaves edit mode.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.adapter.personal.WatchRecordAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.presenter.WatchRecordPresenterImpl;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.WatchRecordView;

import java.util.List;

import timber.log.Timber;

/**
 * 观看记录
 */
@Instrumented
public class WatchRecordActivity extends ActivityBase implements WatchRecordView, View.OnClickListener {

    private LinearLayout llDefault;
    private TextView tv_title;
    private ImageView iv_close;
    private TextView tv_close;

    /**
     * Set to this activity in initView; modify compares the button label against a string loaded
     * through it.
     */
    private Context mContext;
    private ListView listView;
    /**
     * Its text, edit or cancel, is the only record of whether edit mode is on; modify reads it to
     * decide which way to switch.
     */
    private TextView tv_cancle;

    private WatchRecordPresenterImpl mWatchRecordPresenterImpl;

    private WatchRecordAdapter watchRecordAdapter;
    private TextView tv_del;

    private View ll_select_delete;

    /**
     * Its tag holds a Boolean meaning all entries are selected. The select click casts the tag, so
     * initView sets it to false before attaching the listener.
     */
    private TextView tv_all_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_record_activity);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    private void initView() {
        mContext = this;

        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        llDefault = (LinearLayout) findViewById(R.id.ll_default);

        tv_close.setVisibility(View.GONE);

        tv_title.setText(R.string.me_watch_record);
        tv_cancle.setText(R.string.edit);

        iv_close.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        ll_select_delete = findViewById(R.id.ll_select_delete);
        // Edit mode starts off, so the select and delete bar is hidden.
        ll_select_delete.setVisibility(View.GONE);

        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_all_select = (TextView) findViewById(R.id.tv_select);
        tv_all_select.setTag(false);
        tv_all_select.setOnClickListener(this);
        tv_del.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_list);
        // The adapter receives the delete button, and its delete callback clicks that button.
        // Deletions started inside the list therefore go through the same tv_del branch of
        // onClick.
        watchRecordAdapter = new WatchRecordAdapter(tv_del, this);
        watchRecordAdapter.setDeleteListener(new WatchRecordAdapter.DeleteListener() {
            @Override
            public void delete() {
                tv_del.performClick();
            }
        });
        listView.setAdapter(watchRecordAdapter);

        // The presenter receives this activity as its view.
        mWatchRecordPresenterImpl = new WatchRecordPresenterImpl(mContext, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        // Local records are shown first when present, so the list is filled before the presenter
        // responds. A null or empty local list leaves the screen unchanged.
        List<DBBean> been = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayList();
        if (been != null && been.size() > 0) {
            onResult(been);
        }
        mWatchRecordPresenterImpl.getWatchRecord();
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onResult(final List<DBBean> been) {
        // runOnUiThread lets this be called from any thread while the views are only touched on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (been != null && been.size() > 0) {
                    llDefault.setVisibility(View.GONE);
                    tv_cancle.setVisibility(View.VISIBLE);
                    watchRecordAdapter.setData(been);
                } else {
                    // A null or empty list shows the placeholder and hides the edit button; the
                    // adapter keeps whatever data it had.
                    llDefault.setVisibility(View.VISIBLE);
                    tv_cancle.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_cancle:
                modify();
                break;
            case R.id.tv_del:
                // Selected items come from the adapter. With none selected, only a toast is shown
                // and edit mode stays on.
                List<MediaBean> delete = watchRecordAdapter.getDeleteData();

                if (delete != null && delete.size() > 0) {
                    Timber.tag("test").i("deleteData " + delete.size());
                    for (MediaBean bean : delete) {
                        Timber.tag("test").i("bean " + bean.getId());
                    }
                    mWatchRecordPresenterImpl.delWatchRecord(delete);
                    // After the selection is handed to the presenter, edit mode is reset. The bar
                    // is hidden, the button reads edit again, select-all gets its initial label
                    // and false tag, and the adapter leaves selection mode.
                    ll_select_delete.setVisibility(View.GONE);
                    tv_cancle.setText(R.string.edit);
                    tv_all_select.setText("全选");
                    tv_all_select.setTag(false);
                    watchRecordAdapter.setModify(false);
                } else {
                    SWToast.getToast().toast(R.string.no_data_delete, true);
                }

                break;
            case R.id.tv_select:
                // The tag holds the state before this click. False selects all and switches the
                // label to "全不选"; true reverses both.
                boolean allSelect = (boolean) tv_all_select.getTag();
                watchRecordAdapter.setAllSelect(!allSelect);
                tv_all_select.setTag(!allSelect);
                tv_all_select.setText(allSelect ? "全选" : "全不选");
                break;

        }

    }

    private void modify() {
        // Enters edit mode when the label reads edit and leaves it otherwise.
        if (tv_cancle.getText().toString().equals(mContext.getString(R.string.edit))) {
            ll_select_delete.setVisibility(View.VISIBLE);
            tv_cancle.setText(R.string.cancel);
            watchRecordAdapter.setModify(true);
        } else {
            ll_select_delete.setVisibility(View.GONE);
            tv_cancle.setText(R.string.edit);
            watchRecordAdapter.setModify(false);
        }
    }

    @Override
    public void delSueccess() {
    }

    @Override
    public void delError() {
    }


}
