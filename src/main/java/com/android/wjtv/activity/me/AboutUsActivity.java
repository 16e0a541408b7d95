/*
 * Shows the app name followed by " V" and the installed version string, set once in initViews; the
 * listener and data hooks have nothing to do.
 */
package com.android.wjtv.activity.me;

import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;

/**
 * 关于我们：the app name and its installed version.
 */
public class AboutUsActivity extends BaseAcitivty {

	@Override
	public int getContentView() {
		return R.layout.about_us_activity;
	}

	@Override
	protected void initViews() {
		TextView tv_version = (TextView) getView(R.id.tv_version);
		tv_version.setText(getString(R.string.app_name) + " V" + Utils.obtainCurrentVersion(this));
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}
}
