/*
 * Splash screen. It starts LoginService and asks CommBiz.launcher for launch data. On success it
 * checks the server version, requests a video token, shows the returned picture and reveals the
 * redirect view. On failure it shows an error toast and lets the back key close the screen. A
 * strictly newer server version hands off to UpdateUtil, whose result either exits the app or
 * moves on. Otherwise the handler redirects after 3 seconds, to the guide on first run or to
 * MainActivity, passing the incoming "value" extra along. Page views and session time are reported
 * through MobclickAgent in onResume and onPause.
 */
package com.android.wjtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.AppBean;
import com.android.wjtv.model.CommBiz;
import com.android.wjtv.model.VersionBean;
import com.android.wjtv.service.LoginService;
import com.android.wjtv.service.RefreshTokenService;
import com.android.wjtv.utils.UpdateUtil;
import com.welvilio.agent.android.Welvilio;
import com.umeng.analytics.MobclickAgent;

public class Welcome extends BaseAcitivty {
	private ImageView welcome_imagview;
	private View redirect_tv;// 下个页面id
	private String forceflag;

	private final String mPageName = "AnalyticsHome";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").withLocationServiceEnabled(true).start(this);
	}

	@Override
	public int getContentView() {
		return R.layout.welcome_layout;
	}

	@Override
	protected void initViews() {
		welcome_imagview = (ImageView) getView(R.id.welcome_imagview);
		redirect_tv = getView(R.id.redirect_tv);
	}

	@Override
	protected void initListener() {
		MyApplication.getScreenSize(this);
	}

	/**
	 * Set only when the launcher request fails. onBackPressed ignores the back key until then.
	 */
	private boolean isLoadComplate;

	@Override
	protected void initData() {
		startService(new Intent(this, LoginService.class));
		CommBiz.getInstance().launcher(this,
				new OnHttpRequestListener<AppBean>() {

					@Override
					public void onResult(int code, String msg, AppBean result) {
						// On success, the version check and the video token request start
						// together. The welcome picture loads only when a bean comes back.
						if (code == 0) {
							// 获取当前版本
							getVersion();
							auth();
							if (result != null) {
								imageLoader.displayImage(result.picture,
										welcome_imagview);
							}
							redirect_tv.setVisibility(View.VISIBLE);
						} else {
							// 给用户提示出错
							isLoadComplate = true;
							ToastUtils.showToast(Welcome.this, R.string.connect_error);
						}
					}
				});
	}

	private void getVersion() {
		CommBiz.getInstance().obtainVserion(getApplicationContext(),
				new OnHttpRequestListener<VersionBean>() {

					@Override
					public void onResult(int state, String msg,
							VersionBean result) {
						// Even with no version info, the screen moves on after 3 seconds through
						// message 0.
						if (null != result) {
							forceflag = result.forceflag;
							checkUpdate(result);
						} else {
							handler.sendEmptyMessageDelayed(0, 3000L);
						}
					}
				});
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate(VersionBean result) {
		// Versions are compared one dot-separated part at a time, each part read from its leading
		// digits, so "1.10" is newer than "1.9".
		final String currentver = Utils.obtainCurrentVersion(this);
		// Only a strictly newer server version starts the update flow. Equal or older versions
		// wait 3 seconds and then redirect. For example, server "1.2" against installed "1.2.0"
		// compares as equal.
		if (compareVersions(result.versionname, currentver) > 0) {
			UpdateUtil uthread = new UpdateUtil();
			uthread.checkUpdate(this, result,
					new OnHttpRequestListener<BaseBean>() {

						@Override
						public void onResult(int code, String msg,
								BaseBean result) {
							// Result code 1 from the update flow exits the app. Any other code
							// continues to the next screen.
							if (code == 1) {
								MyApplication.exit(Welcome.this);
							} else {
								redirect();
							}
						}
					}, handler);
		} else {
			handler.sendEmptyMessageDelayed(0, 3000L);
		}
	}

	/**
	 * Returns -1, 0 or 1, and a missing trailing part counts as 0. For example, "2.0" against
	 * "1.9.5" returns 1 at the first part, and "1.2" against "1.2.0" returns 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long va = i < pa.length ? leadingNumber(pa[i]) : 0;
			long vb = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Stops at the first non-digit, so "3beta" gives 3, and "" or "rc1" give 0.
	 */
	private static long leadingNumber(String s) {
		long n = 0;
		for (int i = 0; i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	/**
	 * Message 0 always redirects. This handler is also passed to UpdateUtil.checkUpdate. For
	 * message 1, forceflag "1" exits the app and any other value redirects.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 跳转
				redirect();
				break;
			case 1:
				if ("1".equals(forceflag)) {
					MyApplication.exit(Welcome.this);
				} else {
					redirect();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void auth() {
		// The result is ignored, so the splash flow never waits on this request.
		CommBiz.getInstance().obtainVideoToken(this,
				new OnHttpRequestListener<BaseBean>() {

					@Override
					public void onResult(int state, String msg, BaseBean result) {
					}
				});
	}

	/**
	 * 跳转
	 */
	private void redirect() {
		// The default "0" means no guide flag has been stored yet, so first runs see the guide.
		// GuideActivity.initData stores "1".
		if ("0".equals(Utils.obtainData(this, "guide", "0"))) {
			startActivity(new Intent(Welcome.this, GuideActivity.class).putExtra("value", getIntent().getStringExtra("value")));
		} else {
			// The "value" extra is forwarded on both paths so that MainActivity can pass it to
			// push handling.
			Intent intent = new Intent(this, MainActivity.class).putExtra("value", getIntent().getStringExtra("value"));
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key does nothing while the launch request is pending or after it succeeds.
		// After a failed launch, it stops the token service and closes this screen.
		if (isLoadComplate) {
			if (RefreshTokenService.handler != null) {
				RefreshTokenService.handler.sendEmptyMessage(-1);
			}
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		//统计页面
		// Each tracking call here is paired with onPageEnd and onPause in onPause below.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);		//统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();		//统计页面
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
}
