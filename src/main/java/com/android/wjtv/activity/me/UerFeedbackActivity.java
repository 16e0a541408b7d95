/*
 * Collects free text from one input field and sends it through LoginBiz as user feedback. post
 * reads the field into tet, shows a toast and stops on empty input, and otherwise calls feedBack.
 * The callback shows the error text and closes the screen only when that text is non-empty.
 */
package com.android.wjtv.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.me.model.LoginBiz;

public class UerFeedbackActivity extends BaseAcitivty {
	private EditText et_url;
	
	@Override
	public int getContentView() {
		return R.layout.user_feedback_activity;
	}

	@Override
	protected void initViews() {
		et_url=getView(R.id.et_url);
		
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}
	
	/**
	 * Shared between post and feedBack, so post has to assign it before feedBack sends it.
	 */
	String tet;
	public void post(View v) {
		tet = et_url.getText().toString();
		if(TextUtils.isEmpty(tet)){
			
			ToastUtils.showToast(this, "您输入的文字为空，请重新输入");
		}else{
			feedBack();
		}
		
	}
	
	
	private void feedBack(){
		LoginBiz.getInstance().feedBack(this, tet, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int statusCode, String error, BaseBean result) {
            	if(!TextUtils.isEmpty(error)){
            		ToastUtils.showToast(UerFeedbackActivity.this, error);
            		onBackPressed();
            	}	
            }
        });
	}
}
