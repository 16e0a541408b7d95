/*
 * Fetches the current user's recommend code from the server, and registers a recommend code for a
 * user. It also keeps a process-wide copy of the fetched code. Both requests are built from the
 * shared Retrofit instance with the SDK's api and access token. They run on the io scheduler and
 * report back on the Android main thread. getRecommendCode fills both the static field and the
 * value saved through Parameter, and acquireRecommendCode reads the saved value first.
 * clearRecommendCode empties both.
 */
package com.misavel.manager;

import android.text.TextUtils;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.base.Model.PostRegisterCodeBean;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.response.NoDataBaseResponse;
import com.misavel.base.retrofit.response.PersonalRecommendResponse;
import com.misavel.base.retrofit.service.PersonalRecommendService;
import com.misavel.contract.BaseContract;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RecommendCodeManager {

    private static final String TAG = "RecommendCodeManager";
    /**
     * Static cache shared by every caller. It stays null until getRecommendCode succeeds or
     * acquireRecommendCode finds a saved value, and clearRecommendCode sets it back to null.
     */
    private static String mRecommendCode;

    /**
     * 异步注册推荐码
     */
    public static void postRegisterRecommendCode(String userId, String recommendCode,
                                                 final BaseContract.CallBack successCallBack, final BaseContract.CallBack1<Integer> errorCallBack) {

        // Registering never changes the cached mRecommendCode.
        PostRegisterCodeBean mPostRegisterCodeBean = new PostRegisterCodeBean(userId, recommendCode);
        // A new service proxy is created on each call. The api and token are read at call time, so
        // the request uses whatever login state exists at that moment.
        PersonalRecommendService service = RetrofitManager.getInstatnce().create(PersonalRecommendService.class);
        service.registerRecommendCode(SoapClientJustLogin.getSmpapi(), Parameter.getSmpAccessToken(), mPostRegisterCodeBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoDataBaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport or parsing failures all map to the generic network message.
                        // With a null errorCallBack the failure is dropped silently.
                        if (errorCallBack != null) {
                            errorCallBack.function1(R.string.recommend_error_network);
                        }
                    }

                    @Override
                    public void onNext(NoDataBaseResponse noDataBaseResponse) {
                        // A null response triggers neither callback, so the caller gets no answer
                        // at all.
                        if (noDataBaseResponse != null) {
                            if (noDataBaseResponse.getCode() == 100) {
                                Timber.i("post registerCode success!");
                                if (successCallBack != null) {
                                    successCallBack.function0();
                                }
                            } else {
                                // The four codes listed each get their own string. Any other
                                // non-100 code, for example -1, keeps this generic network
                                // message.
                                int errorTip = R.string.recommend_error_network;
                                switch (noDataBaseResponse.getCode()) {
                                    case -2050://推荐码不可用
                                        errorTip = R.string.recommend_error_code_2050;
                                        break;
                                    case -2051://推荐码不存在
                                        errorTip = R.string.recommend_error_code_2051;
                                        break;
                                    case -1019://用户已经绑定过推荐码
                                        errorTip = R.string.recommend_error_code_1019;
                                        break;
                                    case -1006://锁定的用户
                                        errorTip = R.string.recommend_error_code_1006;
                                        break;
                                }
                                if (errorCallBack != null) {
                                    errorCallBack.function1(errorTip);
                                }
                            }
                        }
                    }
                });

    }

    public static void getRecommendCode(final BaseContract.CallBack1<String> callBack1) {
        PersonalRecommendService service = RetrofitManager.getInstatnce().create(PersonalRecommendService.class);
        service.getPersonalRecommendResponse(SoapClientJustLogin.getSmpapi(), Parameter.getSmpAccessToken(), Parameter.getUser())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PersonalRecommendResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are swallowed here, so callBack1 is never called when the request
                    // fails.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(PersonalRecommendResponse personalRecommendResponse) {
                        // Only status 100 with non-null data counts. Any other response leaves the
                        // cache and the saved code unchanged.
                        if (personalRecommendResponse != null && personalRecommendResponse.getCode() == 100) {
                            if (personalRecommendResponse.getData() != null) {
                                String mCode = personalRecommendResponse.getData().getUserCode();
                                // The cache and saved value are updated only when a callback was
                                // supplied and the code is non-empty. Passing a null callback
                                // fetches but stores nothing. The cache is written before
                                // callBack1 runs, so the callback can already read
                                // getmRecommendCode.
                                if (callBack1 != null && !TextUtils.isEmpty(mCode)) {
                                    setmRecommendCode(mCode);
                                    Parameter.setRecommendCode(true, mCode);
                                    callBack1.function1(mCode);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns the raw field without checking the saved value. Use acquireRecommendCode to pick up
     * a code stored by Parameter.
     */
    public static String getmRecommendCode() {
        return mRecommendCode;
    }

    public static void setmRecommendCode(String mRecommendCode) {
        RecommendCodeManager.mRecommendCode = mRecommendCode;
    }

    /**
     * 清空获取到的推荐码
     */
    public static void clearRecommendCode() {
        setmRecommendCode(null);
        // An empty string is saved rather than null, so the isEmpty test in acquireRecommendCode
        // sees nothing and returns the null field.
        Parameter.setRecommendCode(true, "");
    }

    /**
     * 获取推荐码，优先取已保存的推荐码
     */
    public static String acquireRecommendCode() {
        // If a saved code exists, it overwrites the field. Otherwise the field is returned as it
        // is, which may be null or an earlier fetched code.
        if (!TextUtils.isEmpty(Parameter.getRecommendCode())) {
            mRecommendCode = Parameter.getRecommendCode();
        }
        return mRecommendCode;
    }
}
