/*
 * Signs the user in with a phone number and password or through QQ, Sina Weibo or WeChat, and
 * links to registration and password reset. Each attempt goes through LoginPresenterImpl, which
 * answers through the LoginView callbacks: validate and loginError only show the message,
 * ThirdPartyResult feeds a third-party account's user id and password back into the same login
 * call, and loginSSuccess ends the flow. Success, or a successful return from registration,
 * uploads the push registration id, posts LoginSuccessEvent and closes the screen.
 */
package com.misavel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.SmpThirdPartyBean;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.personal.ForgotPasswordActivity;
import com.misavel.activity.personal.RegisterActivity;
import com.misavel.base.ActivityBase;
import com.misavel.base.Model.JPushUploadBean;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.response.UpJPushResponse;
import com.misavel.base.retrofit.service.JPushService;
import com.misavel.event.LoginSuccessEvent;
import com.misavel.presenter.LoginPresenterImpl;
import com.misavel.utils.AppUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.views.iview.LoginView;
import com.misavel.widget.CustomEditText;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class LoginActivity extends ActivityBase implements LoginView, View.OnClickListener {
    private ImageView iv_close, iv_qq_login, iv_weixin_login, iv_sina_login;
    private TextView tv_title, tv_cancel, tv_fast_registration, tv_forget_password;
    private CustomEditText et_telephone, et_pwd;
    private Button bt_login;
    private LoginPresenterImpl mLoginPresenterImpl;
    /**
     * Request code for the registration screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_REGISTER = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        // ShareSDK is set up during onCreate, before any third-party click handler can call
        // getPlatform.
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.login));
        tv_title.setTextColor(getResources().getColor(R.color.color_theme_lighter));
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        // The cancel text is hidden; closing the screen goes through iv_close.
        tv_cancel.setVisibility(View.GONE);
        et_telephone = (CustomEditText) findViewById(R.id.et_telephone);
        et_pwd = (CustomEditText) findViewById(R.id.et_pwd);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_fast_registration = (TextView) findViewById(R.id.tv_fast_registration);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
        iv_sina_login = (ImageView) findViewById(R.id.iv_sina_login);
        iv_close.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_fast_registration.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);
        iv_weixin_login.setOnClickListener(this);
        iv_sina_login.setOnClickListener(this);
        // The activity is both context and view for the presenter, which calls back into the
        // LoginView methods below.
        mLoginPresenterImpl = new LoginPresenterImpl(this, this);
    }

    @Override
    protected void onPause() {
        // The pause and resume tracing calls are paired around the base class calls.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace((this.getClass().getName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_fast_registration:
                // Started for a result so that a successful registration also closes this screen.
                startActivityForResult(new Intent(mContext, RegisterActivity.class), REQUEST_CODE_REGISTER);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, ForgotPasswordActivity.class));
                break;
            case R.id.iv_qq_login:
                if (mLoginPresenterImpl != null) {
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    // Each platform is passed with its own type code string: "2" for QQ, "3" for
                    // Sina Weibo, "1" for WeChat.
                    mLoginPresenterImpl.ThirdPartyQQ(qq, "2");
                }
                break;
            case R.id.iv_sina_login:
                if (mLoginPresenterImpl != null) {
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    mLoginPresenterImpl.ThirdPartySin(sina, "3");
                }
                break;
            case R.id.iv_weixin_login:
                // WeChat login is refused with a toast when the WeChat app is missing, before the
                // presenter is called; QQ and Sina have no such check.
                if (!AppUtil.hasWXInstalled(this)) {
                    SWToast.getToast().toast(R.string.wx_uninstalled, true);
                    return;
                }
                if (mLoginPresenterImpl != null) {
                    Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                    mLoginPresenterImpl.ThirdPartyWX(wx, "1");
                }
                break;
            case R.id.bt_login:
                if (mLoginPresenterImpl != null) {
                    // 存储登录帐号
                    if (!TextUtils.isEmpty(getLoginName())) {
                        // The name is stored before the attempt, so it is kept even when the login
                        // fails.
                        SharedPreferencesUtil.putString(mContext, "phone", getLoginName());
                    }
                    // Both fields are passed trimmed; the last argument is true here and false for
                    // third-party logins in ThirdPartyResult.
                    mLoginPresenterImpl.login(getLoginName(), getPassword(),
                            Parameter.getTerminalType(),
                            "", true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user and this device's JPush registration id to the push service, authorised by
     * the SMP access token. The request runs on an IO thread and reports on the main thread, and
     * its outcome is only logged, so a failed upload neither blocks nor undoes the login.
     */
    private void upLoadJpushId(Context context)
    {
        RetrofitManager.getInstatnce().create(JPushService.class)
                .upJpushId(SoapClientJustLogin.getSmpapi_https(),
                        Parameter.getSmpAccessToken(),
                        new JPushUploadBean(Parameter.getUser(), JPushInterface.getRegistrationID(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpJPushResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        Timber.e("[onError]"+e);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(UpJPushResponse infos) {
                        Timber.i("[onNext]"+infos.toString());
                    }
                });
    }
    @Override
    public String getLoginName() {
        // Trimmed, so leading and trailing spaces never reach the presenter or the stored phone
        // value.
        return et_telephone.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Also trimmed, so a password with leading or trailing spaces is sent without them.
        return et_pwd.getText().toString().trim();
    }

    @Override
    public void validate(String msg) {
        // Validation messages are logged and shown as a short toast, and the screen stays open.
        Timber.i(msg);
        SWToast.getToast().toast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void loginError(String msg) {
        // A failed login shows the message and keeps the screen open for another try.
        Timber.i(msg);
        SWToast.getToast().toast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void loginSSuccess(String msg) {
        Timber.i(msg);
        // The upload is only started here; finish below does not wait for its result.
        upLoadJpushId(this);
        SWToast.getToast().toast(msg, Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    @Override
    public void ThirdPartyResult(SmpThirdPartyBean data, String thirdpartType, String thirdPartID) {
        // A third-party login is completed by logging in with the user id and password carried in
        // the result's data bean, with false as the last argument.
        mLoginPresenterImpl.login(data.getDataBean().getUserId(), data.getDataBean().getPassword(), Parameter.getTerminalType(), "", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from registration closes login. Other results and request codes
        // go straight to super. Registration has logged the new account in, so this ends as a
        // login does: the push id is uploaded and LoginSuccessEvent refreshes the user's state.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_REGISTER:
                        upLoadJpushId(this);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        finish();
                        break;
                }
                break;
        }
        // super runs for every result, including the handled registration result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
