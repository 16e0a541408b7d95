/*
 * Sends the current user's nickname, birthday and sex to the SMP service on the IO scheduler and
 * hands the resulting message bean to the callback on the main thread. A null callback stops the
 * call before any request; a stream error reaches the callback as null.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.smp.SmpMessageBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ModifyInfoModelImpl implements ModifyInfoModel {

	@Override
	public void modifyInfo(final Context context, final String nickName, final String birthday, final int sex, final OnModifyInfoCallback callback) {
		if(callback == null) {
			return;
		}
		Observable.just(0)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Integer, SmpMessageBean>() {
					@Override
					public SmpMessageBean call(Integer integer) {
						String user = Parameter.getUser();
						return SmpClient.setUserInfo(user, nickName, birthday, sex);
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SmpMessageBean>() {
					@Override
					public void call(final SmpMessageBean smp) {
						// A null bean skips the retry check and is passed to the callback as null.
						if (smp != null) {
							int code = smp.getCode();
							if (code == -3 || code == -4) {
								// 返回 -3/-4 时稍等后重试
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// The repeat uses the same arguments and callback, so that
								// callback hears from it again.
								modifyInfo(context, nickName, birthday, sex, callback);
							}
						}
						callback.modifyInfoResults(smp);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e(throwable, "throwable");
						callback.modifyInfoResults(null);
					}
				});
	}

	public interface OnModifyInfoCallback {
		void modifyInfoResults(SmpMessageBean messageBean);
	}
}
