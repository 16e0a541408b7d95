/*
 * Changes the signed-in user's password after validating the two entries on the calling thread.
 * changePassword checks the network, emptiness, format and equality, then hashes the new password
 * with Md5Util and hands it to submit. submit calls SoapClient on the io scheduler and reports
 * back on the main thread. The isChange flag blocks overlapping requests and is cleared on every
 * validation failure and on both the result and error paths. A 200 result also stores the new hash
 * through Parameter.setPassword.
 */
package com.misavel.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.base.errorprompt.SoapErrorPrompt;
import com.misavel.utils.AppUtil;
import com.misavel.utils.Md5Util;
import com.misavel.utils.ParamCheck;
import com.misavel.views.iview.ChangePasswordView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ChangePasswordPresenterImpl implements ChangePasswordPresenter {

    private ChangePasswordView mChangePwdView;
    /**
     * True from the start of changePassword until its outcome is reported; calls made in the
     * meantime are ignored.
     */
    private boolean isChange=false;

    private Context mContext;
    public ChangePasswordPresenterImpl(Context context, ChangePasswordView changePwdView) {
        this.mContext = context;
        this.mChangePwdView = changePwdView;
    }

    @Override
    public void changePassword(final String newPass, final String confirmPass) {
        if (isChange) {
            return;
        }
        isChange = true;
        if (!AppUtil.isNetworkAvaiable(mContext)) {
            mChangePwdView.changePasswordResult(mContext.getString(R.string.login_not_net));
            isChange=false;
            return;
        }
        // Each failed check reports a message to the view and clears isChange so the user can try
        // again.
        if (TextUtils.isEmpty(newPass)  || TextUtils.isEmpty(confirmPass)) {
            isChange=false;
            mChangePwdView.changePasswordResult(mContext.getString(R.string.user_empty_pwd));
        } else {

            if (!ParamCheck.isPwdValid(newPass) || !ParamCheck.isPwdValid(confirmPass)) {
                isChange=false;
                mChangePwdView.changePasswordResult(mContext.getString(R.string.user_invalid_pwd2));
            } else {
                if (!newPass.equals(confirmPass)) {
                    isChange=false;
                    mChangePwdView.changePasswordResult(mContext.getString(R.string.input_psw_not_equal));
                    return;
                }
                // The hash, not the plain text, is what the server receives and what is saved
                // after success.
                String newPswMd5 = Md5Util.pwdMD5(newPass);
                Timber.tag("test").i("change newPswConfirm md5  " );
                submit(newPswMd5,newPswMd5);
            }
        }

    }

    private void submit(final String newPass, final String confirmPass) {
        // Observable.just(0) only triggers the chain; the value is ignored, and the map performs
        // the SOAP call on an io thread using the stored user name and current password.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        return SoapClient.changePassword(Parameter.getUser(),Parameter.getPassword(),newPass,0);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // 200 means success; any other code is turned into a string resource by
                // SoapErrorPrompt.Change.
                if (integer==200) {
                    mChangePwdView.changePasswordSuccess(mContext.getString(R.string.change_success));
                    // Keeps the locally stored password in step with the server, so later calls
                    // authenticate with the new hash.
                    Parameter.setPassword(true,newPass);
                }else{
                    mChangePwdView.changePasswordResult(mContext.getString(SoapErrorPrompt.Change(integer)));
                }
                isChange=false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A thrown error, such as a failed request, is shown as the no-network message.
                Timber.tag("NET").e("throwable");
                isChange=false;
                mChangePwdView.changePasswordResult(mContext.getString(R.string.login_not_net));
            }
        });
    }




}
