/*
 * Resets a password by phone number. getcode asks LoginBiz for a verification code (type 2) and
 * keeps the text the server returns. forgotpsw then checks the typed phone and code against that
 * request before modifyPassword sends the new password. The clicks must come in that order,
 * because forgotpsw compares against mobile_verification and checkCode, and only getcode fills
 * them. A Handler tied to this activity counts the code button's label down once a second, sharing
 * the time field with getcode.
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

public class ForgotPasswordActivity extends BaseAcitivty {
    private EditText et_mobile;
    private EditText et_pwd;
    private String mobile;
    /**
     * Phone number captured when the code was requested; it stays null until getcode runs, so
     * forgotpsw rejects every attempt before that.
     */
    private String mobile_verification;
    private String pws;
    private EditText et_captcha;
    private String captcha;
    /**
     * Code text returned by the server on a successful getCheckCode; the typed captcha must equal
     * it exactly.
     */
    private String checkCode;
    private Button btn_get_captcha;
    /**
     * Seconds left on the resend countdown, reset to 60 on each code response and decremented by
     * the handler.
     */
    private int time = 60;

    @Override
    public int getContentView() {
        return R.layout.forgot_password_activity;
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

    public void forgotpsw(View v) {

        mobile = et_mobile.getText().toString();
        pws = et_pwd.getText().toString();
        captcha = et_captcha.getText().toString();
        // Checked first: if the number was edited after the code was requested, or no code was
        // requested (mobile_verification is null, so equals returns false), the user sees
        // not_equite before any other check.
        if (!mobile.equals(mobile_verification)) {
            ToastUtils.showToast(this, R.string.not_equite);
        } else if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showToast(this, R.string.empty_phone);
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, R.string.empty_checkcode);
        } else if (!captcha.equals(checkCode)) {
            ToastUtils.showToast(this, R.string.checkcode_error);
        } else if (TextUtils.isEmpty(pws)) {
            ToastUtils.showToast(this, R.string.empty_pass);
        } else {
            modifyPassword(pws);
        }
    }

    public void getcode(View v) {
        mobile = et_mobile.getText().toString();
        // Recorded before validation, so even a rejected number overwrites the previous one.
        mobile_verification = mobile;
        if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showToast(this, R.string.empty_phone);
        } else {
            showLoading(this, R.string.request_ing);
            LoginBiz.getInstance().getCheckCode(ForgotPasswordActivity.this, mobile, 2, new OnHttpRequestListener<BaseBean>() {

                @Override
                public void onResult(int status, String text, BaseBean bean) {
                    dismissLoading();
                    // The button is disabled and the countdown started on every response, success
                    // or failure.
                    btn_get_captcha.setEnabled(false);
                    time = 60;
                    // The first message runs at once: time goes from 60 to 59 and the label shows
                    // 59, then one message follows per second until time reaches 1.
                    handler.sendEmptyMessage(0);
                    if (status == 0) {
                        checkCode = text;
                        ToastUtils.showToast(ForgotPasswordActivity.this, R.string.checkcode_get_success);
                    } else {
                        ToastUtils.showToast(ForgotPasswordActivity.this, R.string.checkcode_get_faild);
                    }
                }
            });
        }
    }

    private void modifyPassword(String pws) {
        showLoading(this, R.string.request_ing);
        // Sends the mobile field set by forgotpsw, not a fresh read of the EditText.
        LoginBiz.getInstance().modifyPass(ForgotPasswordActivity.this, mobile, pws, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int status, String text, BaseBean bean) {
                dismissLoading();
                if (status == 0) {
                    ToastUtils.showToast(ForgotPasswordActivity.this, R.string.password_update_ok);
                    // RESULT_OK reaches the caller only after status 0; on failure the screen
                    // stays open.
                    ForgotPasswordActivity.this.setResult(Activity.RESULT_OK);
                    ForgotPasswordActivity.this.onBackPressed();
                } else {
                    ToastUtils.showToast(ForgotPasswordActivity.this, R.string.password_update_faild);
                }

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Stops the chain once the activity is finishing, so no further delayed
                    // messages are posted.
                    if (!isFinishing()) {
                        // With time at 2 it becomes 1 and one more message is posted; that message
                        // takes the else branch and re-enables the button, after roughly 59
                        // seconds in all.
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
