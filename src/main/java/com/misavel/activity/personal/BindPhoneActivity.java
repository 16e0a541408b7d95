/*
 * Hosts the phone-number binding screen, where the user enters a phone number, a verification code
 * and an optional recommend code, and each action is passed to a BindPhonePresenter built with
 * this activity as both context and view. The presenter reports back through the BindPhoneView
 * callbacks: getCodeResult and bindPhoneResult show or publish results, while startTick, onTick
 * and onTickFinish drive a countdown on the get-code label. A successful bind is announced as a
 * BindPhoneEvent on the default EventBus. The event carries the recommend code and the
 * change-password flag read from the launching intent.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.event.BindPhoneEvent;
import com.misavel.presenter.BindPhonePresenter;
import com.misavel.presenter.BindPhonePresenterImpl;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.BindPhoneView;
import com.misavel.widget.CustomEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:手机号更换(绑定)
 */
@Instrumented
public class BindPhoneActivity extends ActivityBase implements BindPhoneView, View.OnClickListener
{
    private ImageView ivClose;
    private CustomEditText etPhone;//手机号输入
    private CustomEditText etCode;//验证码输入
    private CustomEditText etRecommendCode;//推荐码输入
    private TextView tvGetCode;//获取验证码
    private Button btnBind;
    /**
     * Created in initView with this activity passed as both arguments, so the presenter can call
     * back into the view methods below.
     */
    private BindPhonePresenter mBindPhonePresenterIml;
    private String mRecommendCode;
    /**
     * Read from the "change-pwd" intent extra, which defaults to false, and copied into the
     * success event.
     */
    private boolean mChangePwd = false;//是否修改密码
    /**
     * Taken from the "user_id" extra. It stays null when the extra is absent and is passed as-is
     * to bindPhone.
     */
    private String mThirdPartyId;//第三方账户的用户id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        // Extras are read after initView, so the presenter already exists but these two fields
        // keep their defaults until this block runs.
        if (getIntent() != null)
        {
            mChangePwd = getIntent().getBooleanExtra("change-pwd", false);
            mThirdPartyId = getIntent().getStringExtra("user_id");
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView(){
        ivClose = findViewById(R.id.iv_close);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etRecommendCode = findViewById(R.id.et_recommend);
        tvGetCode = findViewById(R.id.tv_verification_code);
        btnBind = findViewById(R.id.btn_bind);
        ivClose.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        mBindPhonePresenterIml = new BindPhonePresenterImpl(BindPhoneActivity.this, BindPhoneActivity.this);
    }

    @Override
    public void onClick(View v){
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId())
        {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_verification_code://获取验证码
                mBindPhonePresenterIml.getVerificationCode(etPhone.getText().toString().trim());
                break;
            case R.id.btn_bind://绑定
                // mRecommendCode is only overwritten when the box has text, so an empty box keeps
                // any value from an earlier click. bindPhone itself receives the box text
                // directly.
                if(!TextUtils.isEmpty(etRecommendCode.getText())){
                    mRecommendCode = etRecommendCode.getText().toString().trim();
                }
                mBindPhonePresenterIml.bindPhone(etPhone.getText().toString().trim(), etCode.getText().toString().trim(),
                        etRecommendCode.getText().toString().trim(), mThirdPartyId);
                break;
        }
    }

    @Override
    public void getCodeResult(String result)
    {
        SWToast.getToast().toast(result, Toast.LENGTH_SHORT);
    }

    @Override
    public void bindPhoneResult(boolean isSuccess, String result)
    {
        // Both branches close the screen. Only success notifies other listeners; a failure just
        // shows the message.
        if(isSuccess){
            //通知绑定手机成功
            BindPhoneEvent event = new BindPhoneEvent(result);
            event.setRecommendCode(mRecommendCode);
            event.setmIsChangePwd(mChangePwd);
            EventBus.getDefault().post(event);
            finish();
        }else{
            SWToast.getToast().toast(result, Toast.LENGTH_SHORT);
            finish();
        }

    }

    @Override
    public void onTick(Long lesTime)
    {
        tvGetCode.setEnabled(false);
        // lesTime is the time left in milliseconds. It is unboxed and divided by 1000 with integer
        // division, so 59500 becomes 59 seconds, and a null value would throw on unboxing.
        tvGetCode.setText(String.format(getString(R.string.verification_code_tick),lesTime/1000));
    }

    @Override
    public void onTickFinish()
    {
        tvGetCode.setEnabled(true);
        // Restores the default background that startTick replaced and re-enables the label so a
        // new code can be requested.
        tvGetCode.setBackgroundResource(R.drawable.selector_verifycode_default);
        tvGetCode.setText(R.string.verification_code);
    }

    @Override
    public void startTick()
    {
        // Posted to the UI thread so the background swap and the presenter's countdown start run
        // there even when startTick is called from another thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tvGetCode.setBackgroundResource(R.drawable.btn_register_selector);
                mBindPhonePresenterIml.startTick();
            }
        });
    }
}
