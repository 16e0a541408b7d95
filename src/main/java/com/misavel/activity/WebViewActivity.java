package com.misavel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.fragment.vod.shareSdk.ShareUtil;
import com.misavel.manager.IdentifierManager;

/**
 * Shows one web page in the app: links of items, ads and pushes, help, about and the VIP rules.
 * Extras: "tag_item_bean" (ItemBean; its value's URL, or else its image URL, is the page),
 * "tag_item_title" (bar title, else the item's title) and "tag_need_login" (the page needs the
 * user: a guest is sent to log in, and a logged-in user's id is added to the URL).
 */
public class WebViewActivity extends ActivityBase implements View.OnClickListener {

    public static final String TAG_ITEM_BEAN = "tag_item_bean";
    public static final String TAG_ITEM_TITLE = "tag_item_title";
    public static final String TAG_NEED_LOGIN = "tag_need_login";

    private WebView webView;
    private ItemBean itemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemBean = (ItemBean) getIntent().getSerializableExtra(TAG_ITEM_BEAN);
        String url = getUrl(itemBean);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(TAG_NEED_LOGIN, false)) {
            if (!IdentifierManager.assertLogin(this)) {
                finish();
                return;
            }
            if (!url.contains("userId=")) {
                url = url + (url.contains("?") ? "&" : "?") + "userId=" + Parameter.getUser();
            }
        }
        setContentView(R.layout.activity_web_view);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra(TAG_ITEM_TITLE);
        tvTitle.setText(TextUtils.isEmpty(title) ? itemBean.getTitle() : title);
        findViewById(R.id.iv_close).setOnClickListener(this);
        View ivShare = findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        ivShare.setVisibility(itemBean.getIsShare() == 1 ? View.VISIBLE : View.GONE);

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
    }

    private static String getUrl(ItemBean item) {
        if (item == null) {
            return null;
        }
        if (item.getValue() != null && !TextUtils.isEmpty(item.getValue().getUrl())) {
            return item.getValue().getUrl();
        }
        return item.getImageUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_share:
                ShareUtil.showActivityShare(this, itemBean);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page's own history first.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
