/*
 * Shows the user's viewing tickets and their combined count, and has a button that opens a web
 * page whose URL comes from the configuration. initData fetches ticket info on RxJava's io
 * scheduler and handles the result on the main thread. That handling writes to views found by
 * initView, so initView must run first. The lifecycle overrides wrap the standard callbacks with
 * ActivityInfo trace calls.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.epg_x.ticket.TicketData;
import com.jalnotor.sdk.epg_x.ticket.TicketInfo;
import com.jalnotor.sdk.epg_x.ticket.TicketManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.activity.WebViewActivity;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class TicketActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView iv_close, img_ticket_no;
    private TextView tv_ticket_num, tv_title;
    private Button btn_ticket;
    private ListView mListView;
    /**
     * The same list object is handed to the adapter here and again in setList, so the screen and
     * the adapter share one list.
     */
    private ArrayList<TicketData> mList = new ArrayList<>();
    private TicketAdapter mAapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       ActivityInfo.startTraceActivity(getClass().getName()); 
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        initView();
        initData();
       ActivityInfo.endTraceActivity(getClass().getName()); 
	}


    private void initView(){
        iv_close = (ImageView) findViewById(R.id.iv_close);
        img_ticket_no = (ImageView) findViewById(R.id.img_ticket_no);
        tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_total_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_ticket = (Button) findViewById(R.id.btn_ticket);
        mListView = (ListView) findViewById(R.id.lv_ticket);

        iv_close.setOnClickListener(this);
        btn_ticket.setOnClickListener(this);
        tv_title.setText("我的观影券");
        mAapter = new TicketAdapter(this, mList);
        mListView.setAdapter(mAapter);
    }
    private void initData(){
        // The emitted 0 only starts the chain and is ignored; the blocking TicketManager call runs
        // on an io thread.
        Observable.just(0).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, TicketInfo>() {
                    @Override
                    public TicketInfo call(Integer s) {
                        return TicketManager.getTicketInfo(true, Parameter.getUser());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TicketInfo>() {
                    @Override
                    public void call(TicketInfo info) {
                        // The total starts at 0 and is written on every path, so a failed or empty
                        // result shows "0".
                        int total = 0;
                        // Only a non-null result with code 100 fills the list; anything else shows
                        // the no-ticket image.
                        if (info != null && info.getCode() == 100) {
                            ArrayList<TicketData> list = info.getData();
                            if (list != null && list.size() > 0) {
                                img_ticket_no.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                // The shared list is refilled in place and then passed to setList,
                                // which notifies the ListView to redraw.
                                mList.clear();
                                mList.addAll(list);
                                mAapter.setList(mList);
                                for (TicketData ticketData : mList) {
                                    // The label is the sum of every entry's total amount; for
                                    // example, entries with 2 and 3 show "5".
                                    total += ticketData.getTotalAmount();
                                }
                            } else {
                                img_ticket_no.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            img_ticket_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        tv_ticket_num.setText("" + total);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged: no view is updated, so the layout's initial
                        // state stays on screen.
                        Timber.i("arg0 " + throwable.toString());
                    }
                });
    }

    protected void onResume() {
       // ActivityInfo trace calls wrap super.onResume.
       ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
       
		ActivityInfo.endResumeTrace(getClass().getName());
	};

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close :
                finish();
                break;
            case R.id.btn_ticket :
                // The configured URL is wrapped in a ValueBean inside an ItemBean, then passed to
                // WebViewActivity with a fixed title.
                String ticket_batch_title = ConfigureBeanData.getmInstance().getConfigureBean().getTicket_batch_title();
                ItemBean itemBean = new ItemBean();
                ValueBean valueBean = new ValueBean();
                valueBean.setUrl(ticket_batch_title);
                itemBean.setValue(valueBean);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("tag_item_bean", itemBean);
                intent.putExtra("tag_item_title", "我的观影券");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void finish(){
		super.finish();
       // The finish trace runs after super.finish.
       ActivityInfo.finishActivity(getClass().getName());
	}
    
    public void onPause() {
     // The pause trace runs before super.onPause.
     ActivityInfo. pauseActivity(getClass().getName());
		super.onPause();
	}
    
    @Override
	public void onRestart() {
		super.onRestart();
		ActivityInfo.onReStartTrace();
	}
    
    public void onStart() {
       // The start trace wraps super.onStart, keyed by the simple class name rather than the full
       // one.
       ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
       ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

    public void onStop() {
      super.onStop();
		// The stop trace runs after super.onStop.
		ActivityInfo.stopActivity();
	}
}
