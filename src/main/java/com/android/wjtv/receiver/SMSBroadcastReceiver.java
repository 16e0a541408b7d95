package com.android.wjtv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Registered at runtime by PhoneCaptchaActivity for SMS_RECEIVED; hands the text of each incoming
 * message to the listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null || mMessageListener == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = extras.getString("format");
		// A long message arrives as several parts; their bodies are joined in order.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		mMessageListener.onReceived(body.toString());
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	public interface MessageListener {
		void onReceived(String message);
	}
}
