/*
 * Shows the "Me" tab: a header with the user's avatar and name, and entries that open account
 * screens. onCreateView wires every entry to onClick, fills the header from MyApplication.userBean
 * and installs a new handler in the static mhandle. The header refreshes when a LOGIN_REQUEST
 * result returns RESULT_OK or when 13106 is posted to mhandle. Some entries open only if
 * MyApplication.isLogin returns true, and the rest open directly.
 */
package com.android.wjtv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.view.circleimage.CircularImage;
import com.android.wjtv.R;
import com.android.wjtv.activity.me.AboutUsActivity;
import com.android.wjtv.activity.me.AppointmentHistoryActivity;
import com.android.wjtv.activity.me.CollectionActivity;
import com.android.wjtv.activity.me.DownloadsActivity;
import com.android.wjtv.activity.me.OpenVipActivity;
import com.android.wjtv.activity.me.SettingActivity;
import com.android.wjtv.activity.me.UerFeedbackActivity;
import com.android.wjtv.activity.me.UserInforMationActivity;
import com.android.wjtv.activity.me.WatchHistoryActivity;
import com.android.wjtv.activity.me.model.UserInfoBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.ConstData;

public class MeFragment extends BaseFragment {
	
	private CircularImage touxiang;
	private TextView name;
	/**
	 * Static and replaced on every onCreateView, so it points at the newest fragment view; once
	 * that view is destroyed it is swapped for a handler that ignores messages. Sending message
	 * 13106 to it reloads the header.
	 */
	public static Handler mhandle;
	/**
	 * This view's own handler; onDestroyView compares it with mhandle to tell whether the static
	 * still belongs to this view.
	 */
	private Handler userInfoHandler;
	private TextView tv_about_us;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
			view = inflater.inflate(R.layout.me_fragment, container, false);
			this.touxiang = ((CircularImage) getView(view,R.id.touxiang));
			this.name = ((TextView) getView(view,R.id.name));
			tv_about_us = (TextView) getView(view, R.id.tv_about_us);
			tv_about_us.setOnClickListener(this);
			touxiang.setOnClickListener(this);
			name.setOnClickListener(this);
			getView(view,R.id.openvip).setOnClickListener(this);
			getView(view,R.id.userfeedback).setOnClickListener(this);
			getView(view,R.id.setting).setOnClickListener(this);
			getView(view,R.id.colltion).setOnClickListener(this);
			getView(view,R.id.appointment).setOnClickListener(this);
			getView(view,R.id.watch_history).setOnClickListener(this);
			getView(view,R.id.download_layout).setOnClickListener(this);
			// The header is filled before the handler is published.
			initUserinfo();
			update();
		return view;
	}

	private void initUserinfo(){
		UserInfoBean bean = MyApplication.userBean;
		// With no userBean, the bundled head picture and a login prompt are shown; otherwise the
		// name and remote avatar are shown.
		if(bean == null){
			touxiang.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.headpic));
			name.setText(R.string.click_login);
		}else{
			name.setText(bean.truename);
			imageLoader.displayImage(MyApplication.userBean.head_pic,touxiang);
		}
	}
	
	private void update(){
		// Both fields get the same instance, which is what the identity check in onDestroyView
		// depends on.
		mhandle = userInfoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106: // 刷新用户信息
						initUserinfo();
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.touxiang:
			// 用户信息
			if(MyApplication.isLogin(getActivity())){
				startActivity(new Intent(getActivity(), UserInforMationActivity.class));
			}
			break;
		case R.id.name:
				if(MyApplication.isLogin(getActivity())){
					startActivity(new Intent(getActivity(), UserInforMationActivity.class));
				}
			break;

		case R.id.openvip:
			startActivity(new Intent(getActivity(), OpenVipActivity.class));
			break;
		
		case R.id.download_layout:
			startActivity(new Intent(getActivity(), DownloadsActivity.class));
			break;
		case R.id.watch_history:
			startActivity(new Intent(getActivity(), WatchHistoryActivity.class));
			break;
		case R.id.colltion:
			if(MyApplication.isLogin(getActivity())){
				startActivity(new Intent(getActivity(), CollectionActivity.class));
			}
			break;
		case R.id.appointment:
			startActivity(new Intent(getActivity(), AppointmentHistoryActivity.class));
			break;
		case R.id.userfeedback:
			if(MyApplication.isLogin(getActivity())){
				startActivity(new Intent(getActivity(), UerFeedbackActivity.class));
			}
			break;
		case R.id.tv_about_us:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Returning from login with RESULT_OK reloads the header from the now-current
			// userBean.
			case ConstData.LOGIN_REQUEST:
				initUserinfo();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only resets the static if it still holds this view's handler, so a newer view's handler
		// is left in place.
		if (mhandle == userInfoHandler && mhandle != null) {
			mhandle.removeMessages(13106);
			mhandle = new Handler();
		}
		// Drops the reference to this view's handler.
		userInfoHandler = null;
	}
	

}
