/*
 * Loads the topic page named by the "url" extra into a WebView with JavaScript on, and shows the
 * page's own title in the header as the page reports it. initListener uses the views found in
 * initViews, so it must run after it, and the clients it sets are in place before initData starts
 * the first load.
 */
package com.android.wjtv.activity.home;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.wjtv.R;

/**
 * 专题：shows the topic page given by the "url" extra in a WebView.
 */
public class ZhuanTiActivity extends BaseAcitivty {

	private WebView webview;
	private TextView title_tv;

	@Override
	public int getContentView() {
		return R.layout.zhuanti_activity;
	}

	@Override
	protected void initViews() {
		webview = (WebView) getView(R.id.webview);
		title_tv = (TextView) getView(R.id.title_tv);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initListener() {
		webview.getSettings().setJavaScriptEnabled(true);
		// Links inside the topic stay in this screen.
		webview.setWebViewClient(new WebViewClient());
		// onReceivedTitle fires again on each new page, including back navigation, so the header
		// follows whatever page is showing.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				title_tv.setText(title);
			}
		});
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("url");
		// With a missing or empty extra nothing is loaded and the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history; only on the first page does it close the
		// screen.
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is only assigned in initViews, so it is null-checked before its resources
		// are released.
		if (webview != null) {
			webview.destroy();
		}
		super.onDestroy();
	}
}
