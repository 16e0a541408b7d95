/*
 * Handles logout for the personal-detail screen. logout asks the model to log out, and the model
 * calls back getLoginOutResult on this same instance. That callback unbinds the push registration,
 * resets the stored credentials to defaults, tells the view and clears cached profile fields. It
 * then logs in again on a background thread. All of this work is skipped when the view is null.
 */
package com.misavel.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.base.Model.JPushUploadBean;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.response.UpJPushResponse;
import com.misavel.base.retrofit.service.JPushService;
import com.misavel.model.PersonalDetailModel;
import com.misavel.model.PersonalDetailModelImpl;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.views.iview.PersonalDetailView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PersonalDetailPresenterImpl implements PersonalDetailPresenter, PersonalDetailModelImpl.OnPersonalDetailCallback {

    private PersonalDetailView mPersonalDetailView;
    private PersonalDetailModel mPersonalDetailModel;
    private Context mContex;

    public PersonalDetailPresenterImpl(Context context, PersonalDetailView view) {
        mContex = context;
        mPersonalDetailView = view;
        // The model is created here, not passed in, so every instance uses
        // PersonalDetailModelImpl.
        mPersonalDetailModel = new PersonalDetailModelImpl();
    }

    /**
     * modelimpl loginout回调
     * @param result
     */
    @Override
    public void getLoginOutResult(String result) {
        // When the view is null nothing happens, including the credential reset and the new login.
        if(mPersonalDetailView != null){
            String user = Parameter.getUser();
            // Called before the reset below so the request body and token are taken from the
            // logged-in account; the network call itself runs later on an io thread.
            relieveJPushId(mContex,user);

            Parameter.setIsLogin(true, false);
            // Replaces the logged-out account with the defaults held in DefaultParam.
            Parameter.setUser(true, DefaultParam.user);
            Parameter.setPassword(true, DefaultParam.password);


            mPersonalDetailView.logoutSuccess(mContex.getString(R.string.logout_success));


            if (mContex != null) {
                //注销时，清除手机号码，昵称，性别，生日,个人照片
                SharedPreferencesUtil.putString(mContex, "phone","");
                SharedPreferencesUtil.putString(mContex, "nickname","");
                SharedPreferencesUtil.putString(mContex, "birthday","");
                SharedPreferencesUtil.putString(mContex, "sex","");
                SharedPreferencesUtil.putString(mContex, "photo","");


            }


            // Logs in on a plain thread with whatever Parameter returns for these keys at that
            // point, after the reset above; the login result is not used here.
            new Thread() {

                @Override
                public void run() {
                    //重新登录
                    SoapClientJustLogin.login(Parameter.get("user"),
                            Parameter.get("password"),
                            Parameter.get("terminal_id"),
                            Parameter.get("terminal_type"),
                            Parameter.get("mac"),
                            Parameter.get("netmode"),
                            Parameter.get("soft_ver"),
                            Parameter.get("hard_ver"),
                            Parameter.get("epg"));

                }
            }.start();

        }
    }

    /**
     * presenter 退出登录
     */
    @Override
    public void logout() {
        if(mPersonalDetailModel != null){
            // Passes this presenter as the callback, so the model's reply arrives in
            // getLoginOutResult.
            mPersonalDetailModel.loginout(mContex,this);
        }
    }

    private void relieveJPushId(Context context, String user){

        // Sends the user and this device's JPush registration ID to the unbind endpoint; the
        // response is only logged and an error does not stop logout.
        RetrofitManager.getInstatnce().create(JPushService.class)
                .relieveJPushId(
                        SoapClientJustLogin.getSmpapi_https(),
                        Parameter.getSmpAccessToken(),
                        new JPushUploadBean(Parameter.getUser(), JPushInterface.getRegistrationID(context))
                        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<UpJPushResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "[onError] relieveJPushId failed");
                    }

                    @Override
                    public void onNext(UpJPushResponse response) {
                        Timber.d("[onNext]"+response.toString());
                    }
                });
    }
}
