/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits phone, code and new password. As the ForgotPasswordView, it receives calls from
 * ForgotPasswordPresenterImpl that toast results, run a countdown on the code button and close the
 * screen on success. A code request checks connectivity, blocks overlapping taps with
 * isForgettingPwd, and checks the number through SoapClient on an io thread before passing it to
 * the presenter on the main thread. Submit passes the trimmed fields to the presenter.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.presenter.ForgotPasswordPresenterImpl;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.ForgotPasswordView;
import com.misavel.widget.CustomEditText;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class ForgotPasswordActivity extends ActivityBase implements ForgotPasswordView, View.OnClickListener {
    private CustomEditText et_phone;
    private Button bt_submit;
    private TextView tv_verification_code;
    private CustomEditText et_code;
    private CustomEditText et_pwd;
    private ForgotPasswordPresenterImpl mForgotPasswordPresenterImpl;
    private TextView tv_cancle;
    private TextView tv_title;
    private ImageView iv_close;
    private Context mContext;
    /**
     * true while a code request is being handled; set on the click and reset on the early exits
     * and in the observer callbacks below.
     */
    private boolean isForgettingPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        mContext = this;
        bt_submit = (Button) findViewById(R.id.bt_submit);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        tv_title.setText(R.string.retrieve_pwd);
        tv_title.setTextColor(getResources().getColor(R.color.color_theme_lighter));
        tv_cancle.setVisibility(View.GONE);

        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        et_phone = (CustomEditText) findViewById(R.id.et_phone);
        et_code = (CustomEditText) findViewById(R.id.et_code);
        et_pwd = (CustomEditText) findViewById(R.id.et_pwd);

        iv_close.setOnClickListener(ForgotPasswordActivity.this);
        bt_submit.setOnClickListener(ForgotPasswordActivity.this);
        tv_verification_code.setOnClickListener(ForgotPasswordActivity.this);
        // Created after the views are bound, with this activity as both context and view.
        mForgotPasswordPresenterImpl = new ForgotPasswordPresenterImpl(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getVerificationCodeResult(String result) {
        Timber.i(result);
        SWToast.getToast().toast(result, Toast.LENGTH_SHORT);
    }

    @Override
    public void getSubmitResult(String result) {
        Timber.i(result);
        SWToast.getToast().toast(result, Toast.LENGTH_SHORT);
    }

    @Override
    public void getSubmitSuccess(String result) {
        Timber.i(result);
        SWToast.getToast().toast(result, Toast.LENGTH_SHORT);
        // Only the success callback closes the screen; the other result callbacks leave it open
        // for another try.
        finish();
    }

    @Override
    public void onTick(Long tick) {
        tv_verification_code.setEnabled(false);
        // The tick is in milliseconds and shown in whole seconds by integer division, e.g. 59500
        // shows 59; the button stays disabled until onTickFinish.
        tv_verification_code.setText(String.format(getString(R.string.verification_code_tick), tick / 1000));
    }

    @Override
    public void onTickFinish() {
        tv_verification_code.setBackgroundResource(R.drawable.selector_verifycode_default);
        tv_verification_code.setEnabled(true);
        tv_verification_code.setText(R.string.verification_code);
    }

    @Override
    public void startTick() {
        tv_verification_code.setBackgroundResource(R.drawable.btn_register_selector);
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_verification_code:
                // Checked before the guard is set, so returning here needs no reset.
                if (!NetWorkUtil.isNetWorkConnected(mContext)) {
                    SWToast.getToast().toast(R.string.network_watch_no, true);
                    return;
                }
                if (isForgettingPwd) return;
                isForgettingPwd = true;

                // While the presenter reports a code fetch in progress, the tap is dropped and the
                // guard released.
                if (mForgotPasswordPresenterImpl != null && mForgotPasswordPresenterImpl.ismIsGetCode()) {
                    isForgettingPwd = false;
                    return;
                }
                String phone = null;
                if (et_phone != null && et_phone.getText() != null) {
                    phone = et_phone.getText().toString().trim();
                }
                // A number that is empty after trimming shows the hint and releases the guard.
                if (TextUtils.isEmpty(phone)) {
                    isForgettingPwd = false;
                    SWToast.getToast().toast(R.string.user_inputhint_null_phone, true);
                    return;
                }
                if (!TextUtils.isEmpty(phone)) {
                    Observable.just(phone).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String phone) {
                            // Runs on an io thread because of subscribeOn. Code 401 passes the
                            // phone on; 200 toasts that the number is not bound. 200 and every
                            // other code return null.
                            int codePhone = SoapClient.checkUserPhone(phone);      //校验手机号是正确
                            switch (codePhone) {
                                case 401:
                                    return Observable.just(phone);
                                case 200:
                                    SWToast.getToast().toast("该手机号未绑定", Toast.LENGTH_SHORT);
                                    break;
                            }
                            return null;
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onCompleted() {
                                    isForgettingPwd = false;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    isForgettingPwd = false;
                                }

                                @Override
                                public void onNext(String s) {
                                    // Only the 401 case reaches here with a phone, which is sent
                                    // to the presenter to request the code.
                                    if (s != null) {
                                        if (mForgotPasswordPresenterImpl != null)
                                            mForgotPasswordPresenterImpl.getVerificationCode(s);
                                        isForgettingPwd = false;
                                    }
                                }
                            });

                }

                break;
            case R.id.bt_submit:
                if (mForgotPasswordPresenterImpl != null) {
                    // The fields are only trimmed here; empty values are passed to SubmitreGister
                    // as they are.
                    mForgotPasswordPresenterImpl.SubmitreGister(et_phone.getText().toString().trim(),
                            et_code.getText().toString().trim(),
                            et_pwd.getText().toString().trim());
                }

                break;
        }
    }

}
