package com.android.wjtv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.activity.MeFragment;
import com.android.wjtv.activity.me.model.LoginBiz;
import com.android.wjtv.application.MyApplication;

/**
 * Started by Welcome: logs in again with the phone and password saved by the last login, so the
 * user stays logged in across launches. Stops itself when the answer is in.
 */
public class LoginService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String phone = Utils.obtainData(getApplicationContext(), LoginBiz.USERNAME, null);
		String password = Utils.obtainData(getApplicationContext(), LoginBiz.PASSWORD, null);
		if (MyApplication.userBean == null && JsonUtils.checkStringIsNull(phone)
				&& JsonUtils.checkStringIsNull(password)) {
			LoginBiz.getInstance().login(getApplicationContext(), phone, password, new OnHttpRequestListener<BaseBean>() {

				@Override
				public void onResult(int status, String text, BaseBean bean) {
					// Same success code as the login screen; any other answer leaves the user
					// logged out.
					if (200 != status) {
						MyApplication.userBean = null;
					}
					if (MeFragment.mhandle != null) {
						MeFragment.mhandle.sendEmptyMessage(13106);
					}
					stopSelf();
				}
			});
		} else {
			stopSelf();
		}
		return START_NOT_STICKY;
	}
}
