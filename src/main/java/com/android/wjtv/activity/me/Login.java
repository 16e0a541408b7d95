/*
 * Signs in with a phone number and password through LoginBiz, and links to registration and
 * password reset. Registration is started for a result under request code 5000. When it returns
 * RESULT_OK, onActivityResult reads the stored username and password and logs in with them
 * automatically. A successful login sets RESULT_OK and leaves the screen.
 */
package com.android.wjtv.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.me.model.LoginBiz;

public class Login extends BaseAcitivty {


    private EditText et_pwd;
    private EditText et_mobile;

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        et_pwd = (EditText) getView(R.id.et_pwd);
        et_mobile = (EditText) getView(R.id.et_mobile);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    public void gotoregist(View v) {
        startActivityForResult(new Intent(this, QuickRegistrationActivity.class), 5000);
    }

    public void gotopassw(View v) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    /**
     * Click handler: validates the phone with Utils.isMobile and requires a non-empty password
     * before calling the two-argument overload.
     */
    public void login(View v) {
        String mobile = et_mobile.getText().toString();
        String pws = et_pwd.getText().toString();
        if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showToast(this, R.string.empty_phone);
        } else if (TextUtils.isEmpty(pws)) {
            ToastUtils.showToast(this, R.string.empty_pass);
        } else {
            login(mobile, pws);
        }
    }

    private void login(String mobile, String pws) {
        showLoading(this, R.string.logining);
        LoginBiz.getInstance().login(Login.this, mobile, pws, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int status, String text, BaseBean bean) {
                dismissLoading();
                // Success here is status 200, whereas the other screens in this package test for
                // 0.
                if (200 == status) {
                    ToastUtils.showToast(Login.this, R.string.login_success);
                    setResult(Activity.RESULT_OK);
                    onBackPressed();

                } else {
                    ToastUtils.showToast(Login.this, R.string.login_faild);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5000:
                    // Credentials are read back from Utils storage under the keys "username" and
                    // "password", with null as the default when absent.
                    String phone = Utils.obtainData(Login.this, "username", null);
                    String password = Utils.obtainData(Login.this, "password", null);

                    // Logs in only when both values pass JsonUtils.checkStringIsNull.
                    if (JsonUtils.checkStringIsNull(phone) && JsonUtils.checkStringIsNull(password)) {
                        // 登陆
                        login(phone, password);
                    }
                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
