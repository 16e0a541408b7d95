/*
 * Lets the user view and edit the service settings held in the SDK's Parameter store: ois, epgs,
 * rms, trs, epg, smpl and user info. onResume copies the current values into the edit fields each
 * time the screen is shown. Either of two buttons then wipes the saved login data and token, and
 * writes new settings, either the defaults or the typed values. It then saves them, points the
 * login client at the new ois address, starts a login on a background thread and finishes. The
 * remaining lifecycle overrides only report entry and exit to the ActivityInfo tracing hooks.
 */
package com.misavel.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;

/**
 * Description：修改参数界面
 */
@Instrumented
public class ChangeParamActivity extends Activity implements  View.OnClickListener
{
    /**
     * Each edit field starts as null and is annotated with its layout id for ViewUtils.inject in
     * onCreate to bind.
     */
    @ViewInject(R.id.ois)
    private EditText mOis = null;
    @ViewInject(R.id.epgs)
    private EditText mEpgs = null;
    @ViewInject(R.id.rms)
    private EditText mRms = null;
    @ViewInject(R.id.trs)
    private EditText mTrs = null;
    @ViewInject(R.id.smpl)
    private EditText mSmpl = null;
    @ViewInject(R.id.userinfo)
    private EditText mUserinfo = null;
    @ViewInject(R.id.epg)
    private EditText mEpg = null;
    @ViewInject(R.id.pwd)
    private EditText mPwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_param_activity);
        // Runs after setContentView so the annotated ids refer to views in this layout.
        ViewUtils.inject(this);

        ((TextView)findViewById(R.id.tv_title)).setText("修改配置项");

        ((ImageView)findViewById(R.id.iv_close)).setOnClickListener(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onResume()
    {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Values are re-read on every resume, so settings saved while the screen was hidden appear
        // here. trs has no typed getter and is read by key.
        String ois = Parameter.getOis();
        String epgs = Parameter.getEpgs();
        String rms = Parameter.getRms();
        String trs = Parameter.get("trs");
        String epg = Parameter.getEpg();
        String smpl = Parameter.getSmpl();
        String userInfo = Parameter.getUserInfo();
        // Only ois is guarded. An empty stored ois leaves whatever the field already shows, while
        // the other fields are overwritten even with empty values.
        if (!TextUtils.isEmpty(ois))
        {
            mOis.setText(ois);
        }
        mEpgs.setText(epgs);
        mRms.setText(rms);
        mTrs.setText(trs);
        mEpg.setText(epg);
        mSmpl.setText(smpl);
        mUserinfo.setText(userInfo);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId())
        {
            case R.id.iv_close:
                finish();
                break;
            case R.id.recover_default://恢复默认
                //清空 登录信息、用户信息接口
                Parameter.setUser(false, DefaultParam.user);
                Parameter.setPassword(false, DefaultParam.password);
                Parameter.setUserInput(false, DefaultParam.user_input);
                Parameter.setPasswordInput(false, DefaultParam.password_input);
                Parameter.setAutoLogin(false, false);
                Parameter.setRememberPassword(false, false);
                Parameter.setIsLogin(true, false);
                SoapClient.setOcsToken("");
                Parameter.setOis(false, DefaultParam.ois);
                Parameter.setEpgs(false, DefaultParam.epgs);
                Parameter.setRms(false, DefaultParam.rms);
                // trs is written by key using the fixed address wrapped by DefaultParam.local,
                // unlike the other settings, which come straight from DefaultParam fields.
                Parameter.set("trs", DefaultParam.local("203.0.113.1:9999"));
                Parameter.setEpg(false, DefaultParam.epg);
                Parameter.setSmpl(false, DefaultParam.smplAdress);
                Parameter.setUserInfo(false, DefaultParam.user_info);
                // Persists the values set above. The login list is then replaced with a
                // one-element array holding the default ois address.
                Parameter.save();
                SoapClientJustLogin.setOcsList(new String[]{DefaultParam.ois});
                // Login runs on its own thread so finish can run at once without waiting for it.
                // It reads its arguments from Parameter when the thread runs, after save.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        SoapClientJustLogin.login(Parameter.get("user"), Parameter.get("password"),
                                Parameter.get("terminal_id"), Parameter.get("terminal_type"),
                                Parameter.get("mac"), Parameter.get("netmode"),
                                Parameter.get("soft_ver"), Parameter.get("hard_ver"),Parameter.get("epg"));
                    }
                }.start();
                finish();
                break;
            case R.id.change_parma://保存信息
                // Field text is taken as typed, untrimmed and unchecked, so an empty field stores
                // an empty setting.
                String ois = mOis.getText().toString();
                String epgs = mEpgs.getText().toString();
                String rms = mRms.getText().toString();
                String trs = mTrs.getText().toString();
                String epg = mEpg.getText().toString();
                String smpl = mSmpl.getText().toString();
                String userInfo = mUserinfo.getText().toString();
                //清空 登录信息、用户信息接口
                Parameter.setUser(false, DefaultParam.user);
                Parameter.setPassword(false, DefaultParam.password);
                Parameter.setUserInput(false, DefaultParam.user_input);
                Parameter.setPasswordInput(false, DefaultParam.password_input);
                Parameter.setAutoLogin(false, false);
                Parameter.setRememberPassword(false, false);
                Parameter.setIsLogin(true, false);
                SoapClient.setOcsToken("");
                //设置参数
                Parameter.setOis(false, ois);
                // The login list is given the new ois both before and after save, each time as a
                // one-element array.
                SoapClientJustLogin.setOcsList(new String[]{ois});
                Parameter.setEpgs(false, epgs);
                Parameter.setRms(false, rms);
                Parameter.set("trs", trs);
                Parameter.setEpg(false, epg);
                Parameter.setSmpl(false, smpl);
                Parameter.setUserInfo(false, userInfo);

                Parameter.save();

                SoapClientJustLogin.setOcsList(new String[]{ois});
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        SoapClientJustLogin.login(Parameter.get("user"), Parameter.get("password"),
                                Parameter.get("terminal_id"), Parameter.get("terminal_type"),
                                Parameter.get("mac"), Parameter.get("netmode"),
                                Parameter.get("soft_ver"), Parameter.get("hard_ver"),Parameter.get("epg"));
                    }
                }.start();

                finish();
                break;
        }
    }
    @Override
    public void finish()
    {
        // Reports to ActivityInfo after the framework call, so every finish path, including both
        // buttons and the close icon, is traced.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause()
    {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }

    @Override
    public void onStart()
    {
        // The start-trace calls wrap super.onStart, so the traced span covers the framework's
        // start work.
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
