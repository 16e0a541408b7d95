/*
 * Registration form with fields for phone, verification code, password and an optional recommend
 * code. Clicks go to RegisterPresenterImpl, which answers through the RegisterView callbacks.
 * Result messages are logged and shown as toasts. On success the screen finishes, setting
 * RESULT_OK first only if the presenter asks to continue to login. The countdown callbacks
 * startTick, onTick and onTickFinish control the look and state of the verification code button.
 */
package com.misavel.activity.personal;

import android.content.Context;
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
import com.misavel.presenter.RegisterPresenterImpl;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.RegisterView;
import com.misavel.widget.CustomEditText;

import timber.log.Timber;

@Instrumented
public class RegisterActivity extends ActivityBase implements RegisterView, View.OnClickListener {

    private TextView tv_title;
    private TextView tv_cancle;

    private ImageView iv_close;

    private CustomEditText et_phone;

    private CustomEditText et_code;

    private CustomEditText et_pwd;

    private CustomEditText et_recommend;


    private TextView tv_verification_code;

    private Button bt_submit;

    private RegisterPresenterImpl mRegisterPresenterImpl;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        mContext = RegisterActivity.this;
        bt_submit = (Button) findViewById(R.id.bt_submit);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        tv_title.setText(R.string.register_title);
        tv_title.setTextColor(getResources().getColor(R.color.color_theme_lighter));

        tv_cancle.setVisibility(View.GONE);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        et_phone = (CustomEditText) findViewById(R.id.et_phone);
        et_code = (CustomEditText) findViewById(R.id.et_code);
        et_pwd = (CustomEditText) findViewById(R.id.et_pwd);
        et_recommend = (CustomEditText) findViewById(R.id.et_recommend);


        iv_close.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        tv_verification_code.setOnClickListener(this);


        mRegisterPresenterImpl = new RegisterPresenterImpl(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.bt_submit:
                String recommend = null;
                // An empty recommend field sends null. A field of only spaces is not empty, so
                // after trimming it sends "".
                if (et_recommend != null && !TextUtils.isEmpty(et_recommend.getText())) {
                    recommend = et_recommend.getText().toString().trim();
                }
                if (mRegisterPresenterImpl != null) {
                    // Phone, code and password are trimmed and passed as they are; this screen
                    // does no checks of its own.
                    mRegisterPresenterImpl.SubmitRegister(et_phone.getText().toString().trim(),
                            et_code.getText().toString().trim(),
                            et_pwd.getText().toString().trim(), recommend);
                }
                break;
            case R.id.tv_verification_code:
                if (mRegisterPresenterImpl != null) {
                    // Only the phone number is needed to request a code; the countdown callbacks
                    // follow from the presenter.
                    mRegisterPresenterImpl.getVerificationCode(et_phone.getText().toString().trim());
                }
                break;
        }
    }


    @Override
    public void getVerificationCodeResult(String string) {
        Timber.i(string);
        SWToast.getToast().toast(string, Toast.LENGTH_SHORT);
    }

    @Override
    public void getSubmitResult(String string) {
        Timber.i(string);
        SWToast.getToast().toast(string, Toast.LENGTH_SHORT);
    }

    @Override
    public void getSubmitSuccess(String string, boolean isContinueLogin) {
        SWToast.getToast().toast(string, Toast.LENGTH_SHORT);
        if (isContinueLogin) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }

    }

    @Override
    public void onTick(Long millisUntilFinished) {
        tv_verification_code.setEnabled(false);
        tv_verification_code.setText(String.format(getString(R.string.verification_code_tick), (millisUntilFinished / 1000)));
    }

    @Override
    public void onTickFinish() {
        // Undoes both startTick's background and onTick's disabling, so a new code can be
        // requested.
        tv_verification_code.setBackgroundResource(R.drawable.selector_verifycode_default);
        tv_verification_code.setEnabled(true);
        tv_verification_code.setText(R.string.verification_code);
    }

    @Override
    public void startTick() {
        // Changes only the background; the button is disabled on the first onTick.
        tv_verification_code.setBackgroundResource(R.drawable.btn_register_selector);
    }
}
