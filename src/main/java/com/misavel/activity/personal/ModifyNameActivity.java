/*
 * Edits the user's nickname and sends it through the modify-info presenter. A text watcher copies
 * each non-empty edit into newName and shows the Save label only while the field has text. On
 * Save, the name is checked for length and then against a character pattern before the request is
 * made. On success the new name is returned under "nickname".
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.presenter.ModifyInfoPresenterImpl;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.ModifyInfoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称的界面
 */
@Instrumented
public class ModifyNameActivity extends ActivityBase implements  ModifyInfoView ,View.OnClickListener{
    /**
     * Updated only with non-empty text, so clearing the field keeps the last non-empty value; Save
     * is hidden then.
     */
    private String newName = "";
    /**
     * Nickname passed in under TAG_MODIFY_NAME and used to prefill the field.
     */
    private String oldName = "";
    private TextView tv_title  ;
    private TextView tv_cancle ;
    private ImageView iv_close ;
    private EditText et_modify_name  ;
    public static final String TAG_MODIFY_NAME ="tag_modify_name"  ;
    private ModifyInfoPresenterImpl mModifyInfoPresenterImpl ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName() );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_info_activity);
        oldName = getIntent().getStringExtra(TAG_MODIFY_NAME);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView(){
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        et_modify_name = (EditText) findViewById(R.id.et_modify);

        et_modify_name.addTextChangedListener(mTextWatcher);

        tv_title.setText(R.string.personal_name);

        iv_close.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_cancle.setVisibility(View.GONE);
        // The hidden tv_cancle view acts as the Save button here.
        tv_cancle.setText(R.string.save);

        // The watcher is added before this call, so prefilling also sets newName to the old name
        // and shows Save when it is non-empty.
        et_modify_name.setText(oldName);
        et_modify_name.setSelection(oldName.length());

        mModifyInfoPresenterImpl = new ModifyInfoPresenterImpl(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void modifyResult(String result) {
        // Failure shows the message text the presenter passes back.
        SWToast.getToast().toast(result,true);
    }

    @Override
    public void modifySuccess(String result) {
        SWToast.getToast().toast(R.string.modify_success,true);
        // The caller receives the saved name under "nickname".
        setResult(RESULT_OK, new Intent().putExtra("nickname", newName));
        finish();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.iv_close :
                finish();
                break ;
            case R.id.tv_cancle:
                // Matches one or more characters, each a word character (letters, digits,
                // underscore) or in the range 4E00 to 9FA5. For example "ab_1" passes and "a b"
                // fails on the space. An empty name fails because the pattern needs at least one
                // character.
                Pattern pattern = Pattern.compile("[\\w[\\u4e00-\\u9fa5]]+");
                Matcher matcher = pattern.matcher(newName);
                // The length check runs before the pattern, so a 9-character name is rejected with
                // a short toast even when its characters are allowed.
                if (!TextUtils.isEmpty(newName) && newName.length() > 8){
                    SWToast.getToast().toast("用户名不能超过八位", Toast.LENGTH_SHORT);
                    return;
                }
                boolean isMatcher = matcher.matches();
                if (isMatcher){
                    // Only the name argument is given; the birthday is null and the numeric
                    // argument is -1.
                    mModifyInfoPresenterImpl.modifyInfo(newName, null, -1);
                }else {
                    SWToast.getToast().toast(R.string.user_name_matcher,true);
                }

                break ;
        }
    }
    private TextWatcher mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text hides Save but leaves newName unchanged.
                    if (!TextUtils.isEmpty(s)){
                        newName = s.toString() ;
                        tv_cancle.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_cancle.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

            }
    };
}
