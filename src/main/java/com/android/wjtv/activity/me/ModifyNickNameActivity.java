/*
 * Edits the user's nickname. The current value arrives as the "nickname" intent extra. Every
 * keystroke posts a message to a Handler, which enables the save button only when the text is
 * non-empty and differs from that original. save sends the new name together with the stored
 * birthday through LoginBiz. On status 0 the new name is copied into
 * MyApplication.userBean.truename and RESULT_OK is returned.
 */
package com.android.wjtv.activity.me;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.me.model.LoginBiz;
import com.android.wjtv.application.MyApplication;

public class ModifyNickNameActivity extends BaseAcitivty {

    private EditText et_name;
    private Button tv_save;
    /**
     * Original nickname, compared against the edit text to decide whether saving is allowed.
     */
    private String nickname;

    @Override
    public int getContentView() {
        return R.layout.change_name;
    }

    @Override
    protected void initViews() {
        tv_save = (Button) getView(R.id.tv_save);
        et_name = (EditText) getView(R.id.et_name);
    }

    @Override
    protected void initListener() {
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change reruns the enable check through the handler rather than
                // touching the button here.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        nickname = getIntent().getStringExtra("nickname");
        et_name.setText(nickname);
        // Places the cursor after the last character.
        et_name.setSelection(et_name.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // The text is trimmed before the test, so a name made only of spaces is refused
                // here, even though the handler, which does not trim, enables the button for it.
                if ("".equals(et_name.getText().toString().trim())) {
                    ToastUtils.showToast(this, R.string.nickname_empty);
                } else {
                    Utils.hideSoftKeyboard(this);
                    save();
                }
                break;

            default:
                break;
        }

    }

    private void save() {
        // The birthday is turned into a string by concatenating it with an empty string, so this
        // call needs MyApplication.userBean to be non-null.
        LoginBiz.getInstance().changName(this, et_name.getText().toString(), MyApplication.userBean.birthday + "",
                new OnHttpRequestListener<BaseBean>() {

                    @Override
                    public void onResult(int status, String text, BaseBean bean) {
                        // The server's message is shown for every result; the screen then stays
                        // open unless status is 0.
                        Toast.makeText(ModifyNickNameActivity.this, text, Toast.LENGTH_SHORT).show();
                        if (status != 0) {
                            return;
                        }
                        MyApplication.userBean.truename = et_name.getText().toString();
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                });


    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String string = et_name.getText().toString();
                    // Example: with the original "Tom", typing "Tom" again or clearing the field
                    // disables the button and greys it, while "Tom1" enables it in red_4.
                    if ("".equals(string) || string.equals(nickname)) {
                        tv_save.setEnabled(false);
                        tv_save.setTextColor(getResources().getColor(R.color.gray_3));
                    } else {
                        tv_save.setEnabled(true);
                        tv_save.setTextColor(getResources().getColor(R.color.red_4));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
