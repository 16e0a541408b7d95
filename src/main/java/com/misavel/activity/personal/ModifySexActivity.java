/*
 * Offers two sex buttons and a cancel button. A sex button sends its numeric code through the
 * modify-info presenter and remembers the button's label. On success that label is returned to the
 * caller under "sex". Cancel closes the screen without a request.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.presenter.ModifyInfoPresenterImpl;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.ModifyInfoView;

/**
 * 修改性别界面
 */
@Instrumented
public class ModifySexActivity extends ActivityBase implements View.OnClickListener, ModifyInfoView{

    private Context mContext ;
    private Button bt_boy ;
    private Button bt_girl ;
    private Button bt_cancel ;
    /**
     * Set from the tapped button's label before the request, so modifySuccess can return it; it
     * stays empty until a sex button is tapped.
     */
    private String strSex = "";
    private ModifyInfoPresenterImpl mModifyInfoPresenterImpl ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName() );
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_info);
        mContext = this ;
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        bt_boy = (Button)findViewById(R.id.bt_boy);
        bt_girl = (Button) findViewById(R.id.bt_girl);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

        bt_boy.setOnClickListener(this);
        bt_girl.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);

        mModifyInfoPresenterImpl = new ModifyInfoPresenterImpl(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        switch (id){
            case R.id.bt_boy :
                strSex = bt_boy.getText().toString();
                // bt_boy sends code 1 as the third argument, and the name and birthday are null.
                mModifyInfoPresenterImpl.modifyInfo(null,null, 1);
                break;
            case R.id.bt_girl:
                strSex = bt_girl.getText().toString();
                // bt_girl sends code 2 the same way.
                mModifyInfoPresenterImpl.modifyInfo(null,null, 2);
                break;
            case R.id.bt_cancel :
                finish();
                break ;
        }
    }

    @Override
    public void modifyResult(String result) {
        // Any failure shows the fixed failure message; the result text is not used.
        SWToast.getToast().toast(R.string.modify_failure,true);
    }

    @Override
    public void modifySuccess(String result) {
        SWToast.getToast().toast(R.string.modify_success,true);
        // The caller receives the button's label text, not the numeric code that was sent.
        setResult(RESULT_OK,new Intent().putExtra("sex",strSex));
        finish();
    }
}
