/*
 * Shows a subscription dialog for one program and counts down to its start time. onCreate reads an
 * ItemBean and an OrderSubscribeBean from the Intent, then initView binds the views, fills the
 * title, icon and start date, and starts a one-second Timer. Each tick posts mRunnable to the UI
 * thread, and mRunnable calls getTime to redraw days, hours, minutes and seconds. initData asks
 * DBManager whether the program is already subscribed and labels the button to match. A button tap
 * subscribes through OrderSubscribeModelImpl, refreshes the label and posts an
 * OrderStatusChangeEvent.
 */
package com.misavel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.base.db.DBManager;
import com.misavel.event.OrderStatusChangeEvent;
import com.misavel.model.OrderSubscribeModelImpl;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:节目预约对话框，显示开播倒计时
 */
@Instrumented
public class TrailerActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Set in initView and read by initData and onClick, so initView must run before either of
     * them.
     */
    private Context mContext;
    private ImageView iv_close;
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView tv_title_content;
    private TextView tv_data;
    private TextView tv_content;

    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    private Button bt_trailer;

    /**
     * Holds the result of the last DBManager lookup and is rewritten on every initData call.
     */
    private boolean isOrder;

    /**
     * Intent extra keys. Callers must supply both beans, because initView and initData dereference
     * itemBean with no null check.
     */
    public static final String TAG_ITEM_BEAN = "tag_item_bean";
    public static final String TAG_ORDER_SUBSCRIBE_BEAN = "tag_order_subscribe_bean";
    private OrderSubscribeBean orderSubscribeBean;
    private ItemBean itemBean;

    /**
     * Created lazily in startTimer, then cancelled and cleared in onDestroy or cancelled in
     * getTime once the start time is reached.
     */
    private Timer mTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trailer_activity);
        itemBean = (ItemBean) getIntent().getSerializableExtra(TAG_ITEM_BEAN);
        orderSubscribeBean = (OrderSubscribeBean) getIntent().getSerializableExtra(TAG_ORDER_SUBSCRIBE_BEAN);
        // The order matters: initData uses mContext and bt_trailer, and initView is what assigns
        // them.
        initView();
        initData();
        ActivityInfo.endTraceActivity(this.getClass().getName());

    }

    private void initData() {
        // The subscription state is read from the local database instead of being passed in, so
        // calling initData again picks up any change.
        isOrder = DBManager.getDefaultInstance(mContext).isSubscribe(orderSubscribeBean);
        if (isOrder) {
            bt_trailer.setText(R.string.already_trailer);
        } else {
            bt_trailer.setText(R.string.now_trailer);
        }
        tv_content.setText(itemBean.getDesc());
    }

    private void initView() {
        mContext = this;
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);

        bt_trailer = (Button) findViewById(R.id.bt_trailer);
        bt_trailer.setOnClickListener(this);

        iv_close.setOnClickListener(this);
        tv_title.setText(itemBean.getTitle());
        tv_title.setTextColor(getResources().getColor(R.color.black));
       ImageLoaderUtils.getInstance().display(iv_icon, itemBean.getImageUrl());
        tv_title_content.setText(itemBean.getTitle());
        tv_data.setText(itemBean.getmTVTitle() + " " + DateUtils.MSToDate(itemBean.getValue().getStartUtc(), "MM月dd日 HH:mm"));
        startTimer();
    }

    /**
     * A single Runnable is reused for every tick. It runs getTime on the UI thread, because
     * TimerTask runs on the Timer's own background thread.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {

            getTime();
        }
    };

    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // A delay of 0 and a period of 1000 ms fill in the countdown immediately and then refresh
        // it once a second.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(mRunnable);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from posting getTime to this activity's views after it has
        // been destroyed.
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        // 埋点

        switch (v.getId()) {
            case R.id.bt_trailer:
                // The callback shows errorMsg whatever the outcome. It ignores its isOrder
                // argument and re-queries the database through initData.
                OrderSubscribeModelImpl.getInstance(mContext).subscribe(orderSubscribeBean, new OrderSubscribeModelImpl.subscribeListener() {
                    @Override
                    public void subscribe(boolean isOrder, String errorMsg) {
                        SWToast.getToast().toast(errorMsg, true);
                        initData();
                        OrderStatusChangeEvent event = new OrderStatusChangeEvent();
                        EventBus.getDefault().post(event);
                    }
                });
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    private void getTime() {
        String sysTime;
        Date dateNow;
        Date dateStart;

        try {
            // Both times pass through the same seconds-precision text format, so num is a whole
            // number of seconds in milliseconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sysTime = getNowTime();//2012-10-15 13:39:35
            dateNow = dateFormat.parse(sysTime);
            String startTime = DateUtils.MSToDate(itemBean.getValue().getStartUtc(), "yyyy-MM-dd HH:mm:ss");
            dateStart = dateFormat.parse(startTime);//2013-01-01 12:00:00
            // 距开播的毫秒数，拆分为天、时、分、秒
            long num = dateStart.getTime() - dateNow.getTime();
            // Example: num = 90061000 ms gives day 1 (86400000 ms), hour 25 - 24 = 1, minute 1501
            // - 1440 - 60 = 1 and second 90061 - 86400 - 3600 - 60 = 1.
            long dayFormat = num / (24 * 60 * 60 * 1000);
            long hourFormat = (num / (60 * 60 * 1000) - dayFormat * 24);
            long minuteFormat = (num / (60 * 1000) - dayFormat * 24 * 60 - hourFormat * 60);
            long secondFormat = (num / 1000 - dayFormat * 24 * 60 * 60 - hourFormat * 60 * 60 - minuteFormat * 60);

            tv_day.setText(String.valueOf(dayFormat));
            tv_hour.setText(String.valueOf(hourFormat));
            tv_minute.setText(String.valueOf(minuteFormat));
            tv_second.setText(String.valueOf(secondFormat));
            // Once num is zero or negative, integer division truncates toward zero, so every part
            // is zero or negative. The timer is then stopped and zeros replace any negative
            // values.
            if (dayFormat <= 0 && hourFormat <= 0 && minuteFormat <= 0 && secondFormat <= 0) {
                mTimer.cancel();
                tv_day.setText("0");
                tv_hour.setText("0");
                tv_minute.setText("0");
                tv_second.setText("0");
            }

        } catch (Exception e) {
            // A parse failure skips this tick and leaves the previous values on screen.
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time in the default time zone with the same pattern that getTime parses.
     */
    private String getNowTime() {
        try {
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
