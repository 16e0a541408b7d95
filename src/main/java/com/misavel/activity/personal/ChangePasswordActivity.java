/*
 * Shows the change-password form and hands the two typed passwords to a ChangePasswordPresenter
 * created with this activity as context and view. The presenter answers through two callbacks.
 * changePasswordResult only shows its message and leaves the form open for another try, while
 * changePasswordSuccess shows the message and closes the screen.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.presenter.ChangePasswordPresenter;
import com.misavel.presenter.ChangePasswordPresenterImpl;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.ChangePasswordView;

@Instrumented
public class ChangePasswordActivity extends ActivityBase implements ChangePasswordView, View.OnClickListener
{
    private ImageView ivColse;//关闭页面
    private TextView tvTitle;//页面标题
    private EditText etNewPwd;//新密码
    private EditText etNewPwdConfirm;//确认密码
    private Button btnSubmit;//提交修改
    private ChangePasswordPresenter changePasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The presenter is created before initView sets the click listeners, so it exists before
        // any click can reach onClick.
        changePasswordPresenter = new ChangePasswordPresenterImpl(this, this);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView(){
        ivColse = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        etNewPwd = findViewById(R.id.et_new_password);
        etNewPwdConfirm = findViewById(R.id.et_new_password_confirm);
        btnSubmit = findViewById(R.id.bt_submit);

        tvTitle.setText(getString(R.string.change_pwd));

        ivColse.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.bt_submit:
                // Both values are passed untrimmed. Comparing them and checking their content is
                // left to the presenter.
                changePasswordPresenter.changePassword(etNewPwd.getText().toString(), etNewPwdConfirm.getText().toString());
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Keeps the screen open with the typed values intact, so the user can correct them and submit
     * again.
     */
    @Override
    public void changePasswordResult(String result)
    {
        SWToast.getToast().toast(result, true);
    }

    @Override
    public void changePasswordSuccess(String result)
    {
        SWToast.getToast().toast(result, true);
        finish();
    }
}
