/*
 * Shows the user's feedback conversation as a chat list and keeps it current by polling. initData
 * fetches the thread on the io scheduler, rebuilds mList on the main thread, and then schedules
 * the next fetch through mHandler, so each response sets up the following poll. onDestroy sets
 * mDestroyed and clears the handler, which ends the loop. The list object is shared with
 * UserFeedAdapter, whose first row is always a local greeting placeholder. Sending goes through
 * upFeedBack, which reloads the list after a user message succeeds, and initData itself may post
 * an automatic timeout message or mark replies as read.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.FeedBackBean;
import com.jalnotor.sdk.smp.FeedBackManager;
import com.jalnotor.sdk.smp.SmpMessageBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.SystemParamUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class UserFeedActivity extends ActivityBase implements View.OnClickListener {


    private TextView tv_title;
    private ImageView iv_close;
    private Button sendBtn;
    private EditText editText;
    private ListView lv_user_feed;
    /**
     * Same list instance the adapter holds: it is passed to the adapter's constructor and again to
     * notifyData, so clearing and refilling it here changes what the ListView shows. It is only
     * changed from main-thread callbacks.
     */
    private ArrayList<FeedBackBean.FeedBackData> mList = new ArrayList<>();
    private Handler mHandler;
    /**
     * Poll interval in seconds, read from configuration. The success path in initData raises it to
     * at least 20, so a configured 5 becomes 20 and the next poll fires after 20000 ms.
     */
    private int delayTime;
    private UserFeedAdapter mAdapter;
    /**
     * Set in onDestroy so that Rx callbacks arriving after the screen closes neither touch views
     * nor reschedule polling.
     */
    private boolean mDestroyed;
    /**
     * The only message code mHandler acts on; each delivery starts a fresh initData.
     */
    private static final int MSG_GET = 0x0a;
    /**
     * 用户发来的信息
     */
    public static final String TYPE_MSG_FEED = "1";
    /**
     * 超时 不回复
     */
    public static final String TYPE_MSG_TIMEOUT = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feed_activity);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        sendBtn = (Button) findViewById(R.id.btn_send);
        editText = (EditText) findViewById(R.id.et_comment);
        lv_user_feed = (ListView) findViewById(R.id.lv_user_feed);
        tv_title.setText(R.string.me_user_feedback);
        iv_close.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        delayTime = ConfigureBeanData.getmInstance().getConfigureBean().getApp_online_service_requerst_time();
        Timber.i("delayTime " + delayTime);
        // Created on the main thread, so delayed MSG_GET messages run initData there; the whole
        // poll loop lives in this handler's queue.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_GET) {
                    initData();
                }
            }
        };

        mAdapter = new UserFeedAdapter(UserFeedActivity.this, mList);
        lv_user_feed.setAdapter(mAdapter);
        lv_user_feed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, UserFeedActivity.class);
                hideSoft();
            }
        });
        // First load runs immediately; every later load comes from the MSG_GET scheduled at the
        // end of the previous load.
        initData();
        //主界面点我可以重置
        FeedBackManager.isHasNew = false;
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * Loads the list on the io scheduler and applies it on the main thread. Both the success and
     * the error path schedule the next poll while the screen is alive.
     */
    private void initData() {
        Timber.i("initData");
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer,
                FeedBackBean>() {
            @Override
            public FeedBackBean call(Integer integer) {
                // Runs on an io thread; the subscriber accepts a null result and then shows only
                // the greeting row.
                return FeedBackManager.getFeedBackBean(true, Parameter.getUser());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<FeedBackBean>() {

                    @Override
                    public void call(FeedBackBean feedBackBean) {
                        if (mDestroyed) {
                            return;
                        }
                        // The list is rebuilt from scratch on each poll rather than merged, so
                        // local placeholder rows from the previous poll disappear.
                        mList.clear();
                        if (feedBackBean != null) {
                            if (feedBackBean.getData() != null && feedBackBean.getData().size() != 0) {
                                mList.addAll(feedBackBean.getData());

                                // Only the newest message decides the branch: a user message (type
                                // 1) may trigger the timeout notice, and anything else marks the
                                // thread as read.
                                if (TYPE_MSG_FEED.equals(mList.get(mList.size() - 1).
                                        getMessageType())) {
                                    // 如果最后一条信息是用户信息 增加一条 信息 已发出 超过24小时 没有用户请下一条信息


                                    // 取最后一条信息的时间 比较
                                    if (System.currentTimeMillis() - mList.get(mList.size() - 1).
                                            getCreateUtc() > 24 * 60 * 60 * 1000) {
                                        // Example: the last user message was created at t and now
                                        // is t + 86,400,001 ms, which exceeds 24*60*60*1000 =
                                        // 86,400,000. A timeout notice is uploaded, and a local
                                        // type-3 row with no content is appended for the adapter's
                                        // timeout layout. That upload does not reload the list
                                        // because its type is not TYPE_MSG_FEED.
                                        upFeedBack(getString(R.string.user_feed_2), TYPE_MSG_TIMEOUT);
                                        FeedBackBean.FeedBackData feedBack = new FeedBackBean.FeedBackData();
                                        feedBack.setMessageType(TYPE_MSG_TIMEOUT);
                                        mList.add(feedBack);
                                    }
                                } else {
                                    //最后一条如果不是用户信息 设置已看 这样回复之后 主界面还会有提示
                                    modifyState();
                                }
                            }
                        }
                        // Index 0 is always a blank entry that UserFeedAdapter draws as the
                        // greeting, so the list has at least one row even when the fetch returned
                        // nothing. It is inserted after the checks above so that mList.size() - 1
                        // there still points at the newest message.
                        mList.add(0, new FeedBackBean.FeedBackData());
                        mAdapter.notifyData(mList);
                        // Scrolls to the newest row, including the appended timeout row when there
                        // is one.
                        lv_user_feed.setSelection(mList.size() - 1);
                        // Drops any pending poll first, so a reload triggered by sending does not
                        // leave two polls queued.
                        mHandler.removeMessages(MSG_GET);

                        // 至少20 s
                        if (delayTime < 20) {
                            delayTime = 20;
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET, delayTime * 1000);
                    }

                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable arg0) {
                        Timber.i("arg0 " + arg0.toString());
                        if (!mDestroyed) {
                            mHandler.removeMessages(MSG_GET);
                            // On failure the poll continues with a floor of 20 seconds, but
                            // delayTime itself is left unchanged here.
                            mHandler.sendEmptyMessageDelayed(MSG_GET, Math.max(delayTime, 20) * 1000);
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Set before clearing the handler so results still in flight see it;
        // removeCallbacksAndMessages(null) drops every pending MSG_GET.
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 修改反馈数据的to达到已读
     */
    private void modifyState() {

        // The success callback does nothing, and errors are only logged.
        Observable.just(0).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Void>() {

                    @Override
                    public Void call(Integer integer) {
                        FeedBackManager.modifyState(true, Parameter.getUser());
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Void>() {

                            @Override
                            public void call(Void aVoid) {
                                return;
                            }
                        },
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable arg0) {
                                Timber.i("arg0 " + arg0.toString());
                            }
                        });
    }

    /**
     * Uploads one message of the given type together with device and network details gathered on
     * the io thread. Response code 100 counts as success; for a user message it reloads the list,
     * which also reschedules polling. A null response or any other code shows the failure toast,
     * for timeout notices too, while a thrown error is only logged.
     */
    private void upFeedBack(final String content, final String messsageType) {

        Observable.just(0).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SmpMessageBean>() {

                    @Override
                    public SmpMessageBean call(Integer integer) {

                        return FeedBackManager.upFeedBack(true, Parameter.getUser(), Parameter.getMac(),
                                "3", SystemParamUtil.getAppVersion(), SystemParamUtil.getSystemModel(), SystemParamUtil.getSystemVersionCode(),
                                getNetMode(), messsageType, content);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<SmpMessageBean>() {

                            @Override
                            public void call(SmpMessageBean smpMessageBean) {

                                if (smpMessageBean != null &&
                                        smpMessageBean.getCode() == 100) {
                                    // 用户发送成功后刷新列表
                                    if (TYPE_MSG_FEED.equals(messsageType)) {
                                        initData();
                                    }
                                } else {
                                    // 失败提示用户
                                    Toast.makeText(mContext, mContext.getString(R.string.feedback_failure),
                                            Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                        },
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable arg0) {
                                Timber.i("arg0 " + arg0.toString());
                            }
                        });
    }

    /**
     * Refreshes the stored network mode from NetWorkUtil, then maps its numeric code to a label: 7
     * gives "4g", 8 "3g", 9 "2g", 4 "wifi", and any other code a fixed unknown label. It runs on
     * the io thread inside upFeedBack.
     */
    private String getNetMode() {
        Parameter.setNetMode(true, NetWorkUtil.getNetMode(mContext.getApplicationContext()));
        int netStatus = com.misavel.utils.Tools.string2int(Parameter.getNetMode());
        String netWorkStr = "";
        if (netStatus == 7) {
            netWorkStr = "4g";
        } else if (netStatus == 8) {
            netWorkStr = "3g";
        } else if (netStatus == 9) {
            netWorkStr = "2g";
        } else if (netStatus == 4) {
            netWorkStr = "wifi";
        } else {
            netWorkStr = "未知";
        }
        return netWorkStr;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_send:
                // Whitespace-only input trims to empty and is rejected with a toast.
                String comment = editText.getText().toString().trim();
                hideSoft();
                if (TextUtils.isEmpty(comment)) {
                    SWToast.getToast().toast(R.string.feedback_empty, true);

                } else {
                    upFeedBack(comment, TYPE_MSG_FEED);
                    // The field is cleared as soon as the upload starts, before its result is
                    // known; the text is not restored if the upload fails.
                    editText.setText("");


                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns early when no view has focus, because the window token is taken from the focused
     * view.
     */
    private void hideSoft() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);
    }
}
