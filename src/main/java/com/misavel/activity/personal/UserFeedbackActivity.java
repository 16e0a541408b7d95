/*
 * Single-form feedback screen: submitting sends the trimmed text through SoapClient.sendFeedback
 * on an io thread and handles the result on the main thread. A status code of 200 shows a success
 * toast and closes the screen. Any other status, a null response or a thrown error shows a failure
 * toast. The progress bar stays visible while a request runs and is hidden in both callbacks, and
 * the latest subscription is kept so onDestroy can unsubscribe it.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.UserFeedbackView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * @description: 用户反馈
 */

@Instrumented
public class UserFeedbackActivity extends ActivityBase implements View.OnClickListener, UserFeedbackView {
    private TextView tv_title;
    private TextView tv_cancel;
    private ImageView iv_close;
    private Button bt_submit;
    private ProgressBar progressBar;
    private EditText et_text;
    /**
     * Latest submit request; unsubscribed in onDestroy so its callbacks do not run against a
     * destroyed screen.
     */
    private Subscription feedbackSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feedback_activity);
        et_text = (EditText) findViewById(R.id.et_text);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tv_title.setText(R.string.me_user_feedback);
        // Hidden; the screen is closed through iv_close instead.
        tv_cancel.setVisibility(View.GONE);
        bt_submit.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        if (feedbackSubscription != null) {
            feedbackSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void onSubmit() {
        // Trimmed so that whitespace-only input counts as empty.
        final String feekback = et_text.getText().toString().trim();
        if (TextUtils.isEmpty(feekback)) {
            SWToast.getToast().toast(R.string.feedback_empty, true);
        } else {
            progressBar.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(feekback)) {
                feedbackSubscription = Observable.just(0).subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, SoapClient.SoapResponse>() {


                            @Override
                            public SoapClient.SoapResponse call(Integer integer) {
                                // The network mode is refreshed just before sending, on the io
                                // thread.
                                Parameter.setNetMode(true, NetWorkUtil.getNetMode(mContext.getApplicationContext()));
                                return SoapClient.sendFeedback(Parameter.getUser(), feekback);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<SoapClient.SoapResponse>() {

                                    @Override
                                    public void call(SoapClient.SoapResponse response) {
                                        if (response != null &&
                                                response.statusCode == 200) {
                                            // 成功提示用户并关闭页面
                                            Toast.makeText(mContext, mContext.getString(R.string.feedback_success),
                                                    Toast.LENGTH_SHORT).show();
                                            // The screen closes only on status 200; the progress
                                            // bar is hidden after this branch either way.
                                            finish();
                                        } else {
                                            // 失败提示用户
                                            Toast.makeText(mContext, mContext.getString(R.string.feedback_failure),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        progressBar.setVisibility(View.GONE);
                                        return;
                                    }
                                },
                                new Action1<Throwable>() {

                                    @Override
                                    public void call(Throwable throwable) {
                                        // A thrown error shows the failure toast and clears the
                                        // progress bar.
                                        Timber.tag("NET").e(throwable, "throwable");
                                        Toast.makeText(mContext, mContext.getString(R.string.feedback_failure),
                                                Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });


            }

        }
    }


    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_submit:
                onSubmit();
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Required by UserFeedbackView but does nothing here; results are handled in onSubmit's
     * subscriber.
     */
    @Override
    public void getSubmitResult(String code) {
    }
}
