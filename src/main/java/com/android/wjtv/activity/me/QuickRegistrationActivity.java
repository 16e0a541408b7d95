/*
 * Registers a new account by phone number. getcode asks LoginBiz for a verification code (type 1)
 * and stores the text returned on success. regist then checks the form against that request before
 * commitRegist sends the number and password. The clicks share the mobile_verification and
 * checkCode fields, so registering before a code has arrived fails the checks. On success the
 * screen sets RESULT_OK, which Login handles under request code 5000. A Handler drives a
 * once-a-second countdown on the code button.
 */
package com.android.wjtv.activity.me;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.me.model.LoginBiz;

public class QuickRegistrationActivity extends BaseAcitivty {

    private EditText et_mobile;
    private String mobile;
    private EditText et_pwd;
    private String pws;
    private Button btn_get_captcha;
    private String captcha;
    private EditText et_captcha;
    private String checkCode;
    private int time = 60;
    /**
     * Number the code was requested for, set straight from the input on each getcode, even when
     * that number is then rejected.
     */
    private String mobile_verification;

    @Override
    public int getContentView() {
        return R.layout.quick_registrationactivity;
    }

    @Override
    protected void initViews() {
        et_captcha = (EditText) getView(R.id.et_captcha);
        et_mobile = (EditText) getView(R.id.et_mobile);
        et_pwd = (EditText) getView(R.id.et_pwd);
        btn_get_captcha = (Button) getView(R.id.btn_get_captcha);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    public void regist(View v) {
        mobile = et_mobile.getText().toString();
        pws = et_pwd.getText().toString();
        captcha = et_captcha.getText().toString();
        // mobile_verification is null until getcode runs, and equals(null) is false, so the first
        // message shown is not_equite.
        if (!mobile.equals(mobile_verification)) {
            ToastUtils.showToast(this, R.string.not_equite);
        } else if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showToast(this, R.string.empty_phone);
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, R.string.empty_checkcode);
        } else if (!captcha.equals(checkCode)) {
            ToastUtils.showToast(this, R.string.checkcode_error);
        } else if (TextUtils.isEmpty(pws)||pws.length()<6||pws.length()>15) {
            ToastUtils.showToast(this, R.string.empty_pass);
        } else {
            commitRegist(pws);
        }
    }

    public void getcode(View v) {
        mobile_verification = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile_verification) || !Utils.isMobile(mobile_verification)) {
            ToastUtils.showToast(this, R.string.empty_phone);
        } else {
            showLoading(this, R.string.request_ing);
            // Type 1 here versus 2 in ForgotPasswordActivity; the value goes to LoginBiz
            // unchanged.
            LoginBiz.getInstance().getCheckCode(QuickRegistrationActivity.this, mobile_verification, 1, new OnHttpRequestListener<BaseBean>() {

                @Override
                public void onResult(int status, String text, BaseBean bean) {
                    dismissLoading();
                    btn_get_captcha.setEnabled(false);
                    time = 60;
                    // The countdown starts after any response, so a failed request also locks the
                    // button for about 59 seconds.
                    handler.sendEmptyMessage(0);
                    if (status == 0) {
                        checkCode = text;
                        ToastUtils.showToast(QuickRegistrationActivity.this, R.string.checkcode_get_success);
                    } else {
                        ToastUtils.showToast(QuickRegistrationActivity.this, R.string.checkcode_get_faild);
                    }
                }
            });
        }
    }

    private void commitRegist(String pws) {
        showLoading(this, R.string.request_ing);
        // Uses the mobile field read in regist, which has already matched mobile_verification.
        LoginBiz.getInstance().regist(QuickRegistrationActivity.this, mobile, pws, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int status, String text, BaseBean bean) {
                dismissLoading();
                if (status == 0) {
                    ToastUtils.showToast(QuickRegistrationActivity.this, R.string.regist_ok);
                    QuickRegistrationActivity.this.setResult(Activity.RESULT_OK);
                    QuickRegistrationActivity.this.onBackPressed();
                } else {
                    ToastUtils.showToast(QuickRegistrationActivity.this, R.string.regist_faild);
                }

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Ends the countdown chain once the activity is finishing.
                    if (!isFinishing()) {
                        // The first message decrements time to 59; posting stops when time reaches
                        // 1, and that message restores the button.
                        if (time > 1) {
                            time--;
                            handler.sendEmptyMessageDelayed(0, 1000);
                            btn_get_captcha.setText(time + getString(R.string.recheckcode));
                        } else {
                            btn_get_captcha.setEnabled(true);
                            btn_get_captcha.setText(R.string.getcheckcode);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
