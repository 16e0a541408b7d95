/*
 * VIP ordering form that inherits SMS handling from PhoneCaptchaActivity, writing each incoming
 * message straight into the captcha field. getcode validates the phone with
 * StringUtil.isPhoneNumberValid, then starts a 60-second MyTimer that disables the code button and
 * shows the seconds left; it makes no request itself. order repeats the phone checks, requires a
 * captcha and shows a confirmation toast.
 */
package com.android.wjtv.activity.me;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.receiver.PhoneCaptchaActivity;
import com.android.wjtv.utils.StringUtil;

/**
 * 开通VIP
 */
public class OpenVipOne extends PhoneCaptchaActivity {

    private Button btn_get_captcha;
    private EditText et_mobile;
    private EditText et_captcha;
    private String mobile;
    private String captcha;

    @Override
    public int getContentView() {
        return R.layout.open_vip_one;
    }

    @Override
    protected void initViews() {
        et_captcha = (EditText) getView(R.id.et_captcha);
        et_mobile = (EditText) getView(R.id.et_mobile);
        btn_get_captcha = (Button) getView(R.id.btn_get_captcha);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    public void order(View v){
        captcha = et_captcha.getText().toString();
        mobile = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "手机号码不能为空");
        } else if (!StringUtil.isPhoneNumberValid(mobile)) {
            // 手机号格式不正确
            ToastUtils.showToast(this, "手机号格式不正确");
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, "验证码不能为空");
        } else {
            ToastUtils.showToast(this, "确认订购");
        }
    }
    public void getcode(View v){
        mobile = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "手机号码不能为空");
        } else if (!StringUtil.isPhoneNumberValid(mobile)) {
            // 手机号格式不正确
            ToastUtils.showToast(this, "手机号格式不正确");
        } else {
            // Runs 60 seconds in total, with a tick every second.
            MyTimer timer = new MyTimer(1000 * 60, 1000);
            timer.start();
            ToastUtils.showToast(this, "验证码已发送到" + mobile + "的手机中");
            btn_get_captcha.setEnabled(true);
        }
    }
    @Override
    protected void onReceivedSms(String message) {
        super.onReceivedSms(message);
        et_captcha.setText(message);
    }
    private class MyTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_get_captcha.setText("重发验证码");
            btn_get_captcha.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction: 59,400 ms left shows as 59.
            btn_get_captcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
            // Disabled on every tick, so the button stays off until onFinish re-enables it with
            // the resend label.
            btn_get_captcha.setEnabled(false);

        }
    }

}
