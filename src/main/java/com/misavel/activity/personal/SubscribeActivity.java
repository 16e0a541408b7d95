/*
 * Lists the user's subscriptions from OrderSubscribeModelImpl and lets the user cancel selected
 * ones in an edit mode. Before showing the list, it cancels any whose start time has passed. The
 * adapter reports selections through ModifyListener, which keeps a copy in selectMap keyed by list
 * position. The delete click cancels the selected entries, reloads through initData and posts an
 * OrderStatusChangeEvent on EventBus. Edit mode is held together by the edit flag, the edit
 * button's label and the visibility of the select/delete bar, and every click branch that changes
 * one updates the others.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.misavel.R;
import com.misavel.adapter.personal.SubscribeAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.event.OrderStatusChangeEvent;
import com.misavel.model.OrderSubscribeModelImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的预约
 */
@Instrumented
public class SubscribeActivity extends ActivityBase implements View.OnClickListener {

    private View leftBack = null;
    private Button editBt = null;
    private RecyclerView recyclerView = null;
    /**
     * Replaced wholesale by initData; the keys in selectMap index into whichever list was current
     * when the selection was made.
     */
    private List<OrderSubscribeBean> list = new ArrayList<>();
    private SubscribeAdapter subscribeAdapter;

    private boolean edit = false;
    private TextView tvDelete;
    private TextView tvSelect;
    private View rlSelectDelete;
    private View nonSubView = null;

    /**
     * Keys are list positions and values say whether that row is selected. The map is replaced by
     * a copy each time the adapter reports a change.
     */
    private SparseBooleanArray selectMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       ActivityInfo.startTraceActivity(getClass().getName()); 
		super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_activity);
        initView();
        initData();
       ActivityInfo.endTraceActivity(getClass().getName()); 
	}


    private void initView() {
        leftBack = findViewById(R.id.iv_back);
        editBt = (Button) findViewById(R.id.edit);
        rlSelectDelete = findViewById(R.id.ll_select_delete);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvDelete = (TextView) findViewById(R.id.tv_del);
        // The tag holds whether everything is currently selected; it starts false to match an
        // empty selection.
        tvSelect.setTag(false);
        rlSelectDelete.setVisibility(View.GONE);

        leftBack.setOnClickListener(this);
        editBt.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        nonSubView = findViewById(R.id.none);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        RecyclerviewAttribute.setAttribute(recyclerView, this, LinearLayoutManager.VERTICAL, 0, 0);
        subscribeAdapter = new SubscribeAdapter(tvDelete, this);
        selectMap = new SparseBooleanArray();
        subscribeAdapter.setModifyListener(new SubscribeAdapter.ModifyListener() {
            @Override
            public void modify(SparseBooleanArray spa, boolean isDelete) {
                selectMap.clear();
                // clone gives an independent copy, so later changes inside the adapter do not
                // alter this map. When isDelete is set, the delete branch of onClick runs as if
                // the user had tapped it.
                selectMap = spa.clone();
                if (isDelete) {
                    tvDelete.performClick();
                }
            }
        });
        recyclerView.setAdapter(subscribeAdapter);
    }

    private void initData() {
        list = OrderSubscribeModelImpl.getInstance(this).getOrderSubList();
        boolean change = false;
       
        // Subscriptions whose start time has passed are cancelled and dropped
        Iterator<OrderSubscribeBean> i = list.iterator();
        while (i.hasNext()) {
            OrderSubscribeBean bean = i.next();
            // Any subscription whose start time is earlier than the current millisecond count is
            // cancelled in the model. The iterator's remove drops it from the list without a
            // concurrent-modification failure.
            if(Long.valueOf(bean.startTime) < System.currentTimeMillis()){
                change = true;
                OrderSubscribeModelImpl.getInstance(this).cancelSubscribe(bean);
                i.remove();
            }
        }
        // A single event is posted however many expired subscriptions were removed, and none is
        // posted if nothing expired.
        if(change){
            EventBus.getDefault().post(new OrderStatusChangeEvent());
        }
        
       
        subscribeAdapter.setData(list);
        // An empty list shows the placeholder and hides the list, the select/delete bar and the
        // edit button.
        if (list == null || list.size() == 0) {
            nonSubView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            rlSelectDelete.setVisibility(View.GONE);
            editBt.setVisibility(View.GONE);
        } else {
            nonSubView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit:
                // While editing, the button reads "取消" and the select/delete bar is shown;
                // otherwise it reads "编辑" and the bar is hidden.
                edit = !edit;
                if (edit) {
                    editBt.setText("取消");
                    rlSelectDelete.setVisibility(View.VISIBLE);
                    subscribeAdapter.setModify(true);

                } else {
                    editBt.setText("编辑");
                    subscribeAdapter.setModify(false);
                    rlSelectDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_del:
                // Only entries marked true are cancelled. For example, {0:true, 2:false, 3:true}
                // cancels the items at positions 0 and 3.
                if (selectMap.size() > 0) {
                    for (int i = 0; i < selectMap.size(); i++) {
                        int key = selectMap.keyAt(i);
                        boolean value = selectMap.valueAt(i);
                        if (value) {
                            OrderSubscribeModelImpl.getInstance(this).cancelSubscribe(list.get(key));
                        }
                    }
                    // The reload comes after the loop because the loop still reads the old list by
                    // position; the steps after it leave edit mode.
                    initData();
                    rlSelectDelete.setVisibility(View.GONE);
                    subscribeAdapter.setModify(false);
                    editBt.setText("编辑");
                    editBt.setClickable(true);
                    edit = false;
                    EventBus.getDefault().post(new OrderStatusChangeEvent());
                } else {
                    SWToast.getToast().toast(R.string.no_data_delete, true);
                }
                break;
            case R.id.tv_select:
                // For example, a tag of false selects all, stores true and sets the label to
                // "全不选"; the next tap reverses each step.
                boolean isSelect = (boolean) tvSelect.getTag();

                subscribeAdapter.setAllSelect(!isSelect);
                tvSelect.setTag(!isSelect);
                tvSelect.setText(isSelect ? "全选" : "全不选");
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
