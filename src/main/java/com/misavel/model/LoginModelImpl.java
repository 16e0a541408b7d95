/*
 * Signs users in either with name and password or through QQ, WeChat or Sina Weibo authorization,
 * and reports back through OnLoginListener. Password login runs one SOAP request on a new thread
 * and, on success, stores the credentials and login flags in Parameter. A third-party login
 * authorizes the Platform passed in, reads its profile in mPlatformActionListener, and asks the
 * SMP service whether that user is registered. A registered user with a phone is reported at once;
 * otherwise BindPhoneActivity opens. A later BindPhoneEvent, received in onBindPhoneEvent, then
 * either changes the account's phone or completes the login with the new mobile, using the profile
 * kept in infoMap.
 */
package com.misavel.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.smp.SmpThirdPartyBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.personal.BindPhoneActivity;
import com.misavel.base.Model.ChangePhoneBean;
import com.misavel.base.errorprompt.SoapErrorPrompt;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.response.ModifyPhoneResponse;
import com.misavel.base.retrofit.service.LoginService;
import com.misavel.event.BindPhoneEvent;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LoginModelImpl implements LoginModel {

    /**
     * Used to start BindPhoneActivity, read strings and write SharedPreferences; onBindPhoneEvent
     * also checks whether it is a finishing Activity.
     */
    private Context mContext;
    /**
     * Set by loginWx, loginQQ and loginSin. Each call replaces it, so the latest listener gets
     * every later third-party result, including those that follow onBindPhoneEvent.
     */
    private OnLoginListener mOnLoginListener;
    /**
     * Profile of the user sent to the bind-phone screen, kept so onBindPhoneEvent can finish that
     * user's login; it is the same map object that later gets modifyPhone_userId.
     */
    private Map<String,String> infoMap = new HashMap<>();

    /**
     * Registering here lets onBindPhoneEvent receive BindPhoneEvent; the only unregister is in
     * onBindPhoneEvent, once the context is a finishing Activity.
     */
    public LoginModelImpl(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Runs the request on a new plain thread, so onSuccess and onError are called on that thread,
     * not the main thread. A null listener returns before anything is sent.
     */
    @Override
    public void login(final Context context, final String loginName, @NonNull final String password, final String epgCode,final String loginIp, final OnLoginListener loginListener) {
        if (loginListener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapClient.SoapResponse response = SoapClientJustLogin.login(loginName, password, Parameter.getTerminalId(), epgCode, Parameter.getMac(), Parameter.getNetMode() + "", Parameter.getSoftVer(), Parameter.getHardVer(), Parameter.getEpg());
                // Only status 200 counts as success; the response body is parsed for commands only
                // when it has content.
                if (response != null && 200 == response.statusCode) {
                    if (response.body != null && !response.body.isEmpty()) {
                        SoapClientJustLogin.parseNmpCommand(response.body, Parameter.get("terminal_id"), Parameter.get("user"));
                    }
                    // The credentials and the auto-login, remember-password and logged-in flags
                    // are all set before onSuccess runs.
                    Parameter.setPassword(false, password);
                    Parameter.setUserInput(false, loginName);
                    Parameter.setPasswordInput(false, password);
                    Parameter.setAutoLogin(false, true);
                    Parameter.setRememberPassword(false, true);
                    Parameter.setIsLogin(true, true);
                    LogsManager.getInstance().sendActionLogin();
                    loginListener.onSuccess(context.getString(R.string.login_success));
                } else if (response != null) {
                    // A non-200 status picks its message through SoapErrorPrompt.Login; no
                    // response at all gets the generic third-party login error text.
                    loginListener.onError(context.getResources().getString(SoapErrorPrompt.Login(response.statusCode)));
                } else {
                    loginListener.onError(context.getResources().getString(R.string.thirdparty_login_error));
                }
            }
        }).start();
    }

    /**
     * The three third-party entry points do the same thing: the service used depends only on the
     * Platform passed in, not on the method called. A null listener starts nothing.
     */
    @Override
    public void loginWx(Platform platform, OnLoginListener loginListener) {
        if (loginListener == null) {
            return;
        }
        mOnLoginListener = loginListener;
        thirdPartyAuthorize(platform);
    }

    @Override
    public void loginQQ(Platform platform, OnLoginListener loginListener) {
        if (loginListener == null) {
            return;
        }
        mOnLoginListener = loginListener;
        thirdPartyAuthorize(platform);
    }

    @Override
    public void loginSin(Platform platform, OnLoginListener loginListener) {
        if (loginListener == null) {
            return;
        }
        mOnLoginListener = loginListener;
        thirdPartyAuthorize(platform);
    }

    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Timber.i(platform.getName() + "用户资料：" + platform.getDb().getUserId());

            // Only a valid authorization continues. Of these keys, the later steps read
            // platform_name, user_id, user_name and user_icon.
            if(platform.isAuthValid()) {
                Map<String, String> info = new HashMap<>();
                info.put("user_id", platform.getDb().getUserId());
                info.put("user_name", platform.getDb().getUserName());
                info.put("platform_name", platform.getDb().getPlatformNname());
                info.put("token", platform.getDb().getToken());
                info.put("token_secret", platform.getDb().getTokenSecret());
                info.put("user_gender", platform.getDb().getUserGender());
                info.put("user_icon", platform.getDb().getUserIcon());
                checkThirdPartyRegistered(info);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Clearing the account makes the next attempt start a fresh authorization. Neither
            // this method nor onCancel calls mOnLoginListener; both only log.
            throwable.printStackTrace();
            platform.removeAccount(true);
            Timber.e(platform.getName() + "授权失败\n" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Timber.e(platform.getName() + "授权取消");

        }
    };

    /**
     * The listener must be attached before showUser, otherwise the profile result would not reach
     * onComplete.
     */
    private void thirdPartyAuthorize(Platform platform) {
        platform.SSOSetting(false);
        platform.setPlatformActionListener(mPlatformActionListener);

        // 清除已有授权，重新授权
        if(platform.isAuthValid()){
            Timber.i("isAuthValid platform="+platform.getName());
            platform.removeAccount(true);
        }

        // The result of this request arrives asynchronously in mPlatformActionListener.
        platform.showUser(null);
    }

    /**
     * 查询第三方用户是否注册
     * @param info 用户信息
     */
    private void checkThirdPartyRegistered(final Map<String, String> info) {
        Observable.just(info)
        .subscribeOn(Schedulers.io())
        .map(new Func1<Map<String, String>, SmpThirdPartyBean>() {
            @Override
            public SmpThirdPartyBean call(Map<String, String> map) {
                String platformNmae = info.get("platform_name");
                // Platform names are matched ignoring case and mapped to the service tags qq, wx
                // and wb; any other platform returns null, and the subscriber then does nothing.
                if(QQ.NAME.equalsIgnoreCase(platformNmae)){
                    return SmpClient.checkThirdPartyRegistered(info.get("user_id"),"qq");
                }else if(Wechat.NAME.equalsIgnoreCase(platformNmae)) {
                    return SmpClient.checkThirdPartyRegistered(info.get("user_id"),"wx");
                }else if(SinaWeibo.NAME.equalsIgnoreCase(platformNmae))
                    return SmpClient.checkThirdPartyRegistered(info.get("user_id"),"wb");
                else {
                    return null;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<SmpThirdPartyBean>() {
            @Override
            public void call(final SmpThirdPartyBean smpThirdPartyBean) {
                // The branches are tested in order: registered with a phone, needs a phone, other
                // failure. Codes -3 and -4 skip the toast and go to the repeat below.
                if (smpThirdPartyBean != null) {
                    int code = smpThirdPartyBean.getCode();

                    // Already registered with a phone: the result is reported with a null
                    // recommend code and the phone is saved under the key phone.
                    if (code == 100 && !TextUtils.isEmpty(smpThirdPartyBean.getDataBean().getMobile())) {
                        mOnLoginListener.ThirdPartyResult(smpThirdPartyBean,null);
                        SharedPreferencesUtil.putString(mContext, "phone", smpThirdPartyBean.getDataBean().getMobile());
                    } else if(code ==-1002 || smpThirdPartyBean.getDataBean() != null && TextUtils.isEmpty(smpThirdPartyBean.getDataBean().getMobile())) {
                        // Kept for onBindPhoneEvent. The put below writes into this same map,
                        // which is where changeThirdPartyPhoneNumber finds modifyPhone_userId.
                        infoMap = info;
                        Intent intent = new Intent(mContext, BindPhoneActivity.class);
                        if(smpThirdPartyBean.getDataBean() != null){
                            info.put("modifyPhone_userId",smpThirdPartyBean.getDataBean().getUserId());
                            // change-pwd is true when the existing account has no mobile.
                            intent.putExtra("change-pwd",TextUtils.isEmpty(smpThirdPartyBean.getDataBean().getMobile()));
                        }
                        // For a QQ user 1234 this passes qq1234; a missing user_id passes an empty
                        // string.
                        intent.putExtra("user_id",info.get("user_id") ==null ? "" : getPlatformCompleteId(info.get("platform_name"),info.get("user_id")));
                        mContext.startActivity(intent);
                    } else if (code != -3 && code != -4) {
                        SWToast.getToast().toast(smpThirdPartyBean.getMessage(), true);
                    }
                    // A -3 or -4 repeats the same query with the same map, each time such a code
                    // comes back.
                    if(code==-3 || code == -4){
                        checkThirdPartyRegistered(info);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any exception in the lookup ends here and reports the generic third-party error.
                Timber.tag("NET").e("throwable");
                mOnLoginListener.onError(mContext.getString(R.string.thirdparty_login_error));
            }
        });
    }

    /**
     * 获取第三方完整ID  例如：qq1234  微信wx1234
     * @param plateform QQ.Name  Wechat.Name  SinaWeibo.Name
     * @param id 第三方用户ID
     * @return 带平台前缀的ID，未知平台返回null
     */
    private String getPlatformCompleteId(String plateform,String id){

        // Names are compared with equals, so case must match.
        if (QQ.NAME.equals(plateform)){
            return "qq"+id;
        }else if (Wechat.NAME.equals(plateform)){
            return "wx"+id;
        }else if (SinaWeibo.NAME.equals(plateform)){
            return "wb"+id;
        }
        return null;
    }

    /**
     * Completes login for a platform user who has just bound a mobile, sending the user ID, the
     * user name twice, the icon and the mobile. Called from onBindPhoneEvent when the event does
     * not ask for a phone change.
     */
    private void initThirdPartyData(final Map<String, String> info, final String mobile, final String recommendCode) {
        Observable.just(info)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, String>, SmpThirdPartyBean>() {
                    @Override
                    public SmpThirdPartyBean call(Map<String, String> map) {
                        String platformNmae = info.get("platform_name");
                        String userName = info.get("user_name");
                        String userIcon = info.get("user_icon");

                        if(QQ.NAME.equalsIgnoreCase(platformNmae)){
                            return SmpClient.getThirdPartyInfo("qq",info.get("user_id"), userName,
                                    userName, userIcon, mobile, null, null, null,null);
                        }else if(Wechat.NAME.equalsIgnoreCase(platformNmae)) {
                            return SmpClient.getThirdPartyInfo("wx",info.get("user_id"), userName,
                                    userName, userIcon, mobile, null, null, null, null);
                        }else if(SinaWeibo.NAME.equalsIgnoreCase(platformNmae))
                            return SmpClient.getThirdPartyInfo("wb",info.get("user_id"), userName,
                                    userName, userIcon, mobile, null, null, null,null);
                        else {
                            return null;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SmpThirdPartyBean>() {
                    @Override
                    public void call(final SmpThirdPartyBean smpThirdPartyBean) {
                        if (smpThirdPartyBean != null) {
                            int code = smpThirdPartyBean.getCode();

                            // Success reports the recommend code from the bind event and stores
                            // the mobile that was passed in, not one from the response.
                            if (code == 100) {
                                mOnLoginListener.ThirdPartyResult(smpThirdPartyBean,recommendCode);
                                SharedPreferencesUtil.putString(mContext, "phone", mobile);
                            } else if (code != -3 && code != -4) {
                                SWToast.getToast().toast(smpThirdPartyBean.getMessage(), true);
                            }
                            // A -3 or -4 repeats the call with the same arguments; other failures
                            // only show the server message.
                            if(code==-3 || code == -4){
                                initThirdPartyData(info, mobile, recommendCode);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                        mOnLoginListener.onError(mContext.getString(R.string.thirdparty_login_error));
                    }
                });
    }

    /**
     * Sets a new mobile on the existing account whose ID checkThirdPartyRegistered stored as
     * modifyPhone_userId, using the SMP access token from Parameter.
     */
    private void changeThirdPartyPhoneNumber(final Map<String, String> map, String mobile, final String recommendCode) {
        RetrofitManager.getInstatnce().create(LoginService.class)
                .changeThirdPartyPhoneNumber(SoapClient.getSmpapi(), Parameter.getSmpAccessToken(), new ChangePhoneBean(map.get("modifyPhone_userId"),mobile))
                .flatMap(new Func1<ModifyPhoneResponse, Observable<?>>() {
                    @Override
                    public Observable<?> call(ModifyPhoneResponse response) {
                        // Bad answers become errors here so they all end in the toast handler: no
                        // response, a code other than 100, or an empty mobile, password,
                        // third-party ID or user ID.
                        if(response!=null){
                            Timber.i(response.toString());
                            if (response.getCode()!=100){
                                return Observable.error(new Throwable(response.getMessage()));
                            }
                            if(response.getData()!=null && !TextUtils.isEmpty(response.getData().getMobile())
                                    && !TextUtils.isEmpty(response.getData().getPassword()) && !TextUtils.isEmpty(response.getData().getThirdpartyId())
                                    && !TextUtils.isEmpty(response.getData().getUserId())){
                                return Observable.just(new SmpThirdPartyBean(response));
                            }else{
                                return Observable.error(new Throwable("parameter(mobile,password,thirdParyId,UserId) is empty"));
                            }
                        }else{
                            return Observable.error(new Throwable("SmpThirdPartyBean==null"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only the bean built in flatMap arrives here; with code 100 it is
                        // reported with the event's recommend code and its mobile is saved.
                        if (o instanceof SmpThirdPartyBean){
                            SmpThirdPartyBean smpThirdPartyBean = (SmpThirdPartyBean) o;
                            if(smpThirdPartyBean.getCode() == 100){
                                Timber.tag("test").i("moblie "+smpThirdPartyBean.getDataBean().getMobile());
                                mOnLoginListener.ThirdPartyResult(smpThirdPartyBean,recommendCode);
                                SharedPreferencesUtil.putString(mContext, "phone", smpThirdPartyBean.getDataBean().getMobile());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network errors and those made in flatMap are shown as a toast of their
                        // message; the login listener is not called.
                        Timber.i("[Throwable:]"+throwable.getMessage());
                        SWToast.getToast().toast(throwable.getMessage(),true);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(BindPhoneEvent event) {
        // The model of a login screen that has closed stops listening here, so only the open
        // screen's sign-in takes the bound phone.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            EventBus.getDefault().unregister(this);
            return;
        }
        // ismIsChangePwd selects a phone change on the existing account, otherwise
        // initThirdPartyData; both read infoMap, saved when the bind screen was opened.
        String mobile = event.phone;
        if(event.ismIsChangePwd()){
            changeThirdPartyPhoneNumber(infoMap, mobile, event.getRecommendCode());
        }else {
            initThirdPartyData(infoMap, mobile, event.getRecommendCode());
        }
    }

    /**
     * onSuccess comes only from password login. ThirdPartyResult gets a null recommend code when
     * the user was already registered, and the bind event's code after a phone was bound.
     */
    public interface OnLoginListener {
        void onSuccess(String msg);

        void onError(String msg);

        void ThirdPartyResult(SmpThirdPartyBean thirdPartyBean,String recommendCode);
    }
}
