package com.android.wjtv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.wjtv.Welcome;

/**
 * Takes JPush's NOTIFICATION_OPENED broadcast: a tapped notification opens the app at Welcome with
 * the notification's extras as "value", which Welcome hands on for PushUtils.parsePushIndfo.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startActivity(new Intent(context, Welcome.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("value", intent.getStringExtra("cn.jpush.android.EXTRA")));
	}
}
