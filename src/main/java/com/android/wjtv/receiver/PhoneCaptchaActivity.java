/*
 * Base activity that listens for incoming SMS while it exists and hands each message body to
 * onReceivedSms, which subclasses override; its own layout and view hooks are empty. The receiver
 * is created and registered in onStart and unregistered in onDestroy, so it stays registered
 * across stop and start until the activity is destroyed.
 */
package com.android.wjtv.receiver;

import android.content.IntentFilter;

import com.android.devlib.base.BaseAcitivty;

public class PhoneCaptchaActivity extends BaseAcitivty {

    protected SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without this check, every return to the foreground would register another receiver.
        if (mSMSBroadcastReceiver != null) {
            return;
        }
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        //设置优先级
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
        mSMSBroadcastReceiver
                .setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
                    @Override
                    public void onReceived(String message) {
                        onReceivedSms(message);
                    }
                });
    }

    /**
     * Empty hook that subclasses override to consume the SMS text.
     */
    protected void onReceivedSms(String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSMSBroadcastReceiver);
        mSMSBroadcastReceiver = null;
    }
}
