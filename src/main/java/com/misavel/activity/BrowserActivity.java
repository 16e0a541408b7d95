/*
 * Shows a web page from the URL passed in the intent inside a WebView, either loading it directly
 * or through a Sonic session. onCreate checks the extras, makes sure the SonicEngine exists, and
 * builds a session when the mode is not MODE_DEFAULT. In MODE_SONIC_WITH_OFFLINE_CACHE, the page
 * body comes from a bundled asset through OfflinePkgSessionConnection. It then inflates the
 * layout, sets up the title bar and the WebView, and either binds the WebView to the session
 * client or calls loadUrl. The sonicSession field is shared by onCreate, the WebViewClient
 * callbacks and onDestroy, and it can be null in each of them.
 */
package com.misavel.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.fragment.vod.shareSdk.ShareUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class BrowserActivity extends ActivityBase implements View.OnClickListener
{
  /**
   * Intent extra keys read in onCreate and initView; callers must put a non-empty PARAM_URL and
   * one of the MODE_ values, or the activity finishes at once.
   */
  public static final String PARAM_MODE = "param_mode";
  public static final String PARAM_URL = "param_url";
  public static final String TAG_ITEM_TITLE = "tag_item_title";
  public static final String TAG_ITEM_BEAN = "tag_item_bean";
  /**
   * MODE_DEFAULT loads the URL with plain loadUrl. Both other modes create a Sonic session, and
   * the offline mode also replaces the network connection with the packaged asset.
   */
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_SONIC = 1;
  public static final int MODE_SONIC_WITH_OFFLINE_CACHE = 2;
  /**
   * Null in default mode, when session creation fails, and after onDestroy. Every use checks for
   * null first.
   */
  private SonicSession sonicSession;
  private WebView webView;
  private ImageView ivClose;
  private TextView tvTitle;
  private View rlNavigation;
  private ImageView ivShare;
  private ItemBean itemBean;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The start and end trace calls must pair, so the early-exit branch below also calls
    // endTraceActivity before returning.
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String url = intent.getStringExtra("param_url");
    // -1 is the fallback when no mode extra was put. An empty URL or a missing mode finishes the
    // activity before any view is set up.
    int mode = intent.getIntExtra("param_mode", -1);//获取传递过来的mode值
    if ((TextUtils.isEmpty(url)) || (-1 == mode)) {
      finish();
      ActivityInfo.endTraceActivity(getClass().getName());
      return;
    }
    // May be null when the caller passed no item. The share icon then keeps its layout visibility.
    itemBean = (ItemBean) getIntent().getSerializableExtra(TAG_ITEM_BEAN);
    //开启硬件加速
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    // The engine is created once and then reused by later BrowserActivity instances.
    if (!SonicEngine.isGetInstanceAllowed()) {
      SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
    }
    // Stays null in default mode or when createSession returns null; either case selects the plain
    // loadUrl branch further down.
    SonicSessionClientImpl sonicSessionClient = null;
    if (mode != MODE_DEFAULT) {//sonic模式
      SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
      builder.setSupportLocalServer(true);

      if (MODE_SONIC_WITH_OFFLINE_CACHE == mode) {//开启离线缓存
        // getCacheData returns null, so the session is given no cached content; the page comes
        // from the offline connection below.
        builder.setCacheInterceptor(new SonicCacheInterceptor(null) {
          @Override
          public String getCacheData(SonicSession session) {
            return null;  // offline pkg does not need cache
          }
        });

        // Each connection the session opens reads the bundled asset instead of the network.
        builder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
          @Override
          public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
            return new OfflinePkgSessionConnection(BrowserActivity.this, session, intent);
          }
        });
      }
      // A null session shows a toast, leaves sonicSessionClient null, and the page still loads
      // through loadUrl.
      sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
      if (null != sonicSession) {
        sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
      } else {
        Toast.makeText(this, "create sonic session fail!", Toast.LENGTH_LONG).show();
      }
    }
    // Must come before initView and initWebView, which look up views from this layout.
    setContentView(R.layout.activity_web_view);

    initView();
    WebView webView = initWebView(intent, sonicSessionClient);

        /*
         * sonic session client bind webview
         */
    if (null != sonicSessionClient) {
      // The WebView has to be bound before clientReady is called, so the session has a view to
      // deliver content to.
      sonicSessionClient.bindWebView(webView);
      sonicSessionClient.clientReady();
    } else { // default mode
      webView.loadUrl(url);
    }
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  private void initView()
  {
    rlNavigation = findViewById(R.id.rl_navigation);
    ivClose = (ImageView) findViewById(R.id.iv_close);
    tvTitle = (TextView) findViewById(R.id.tv_title);
    // The title is replaced only when a non-empty title extra was passed; otherwise the layout
    // text stays.
    if (!TextUtils.isEmpty(getIntent().getStringExtra(TAG_ITEM_TITLE))) {
      tvTitle.setText(getIntent().getStringExtra(TAG_ITEM_TITLE));
    }
    ivShare = (ImageView) findViewById(R.id.iv_share);
    ivShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, BrowserActivity.class);
        ShareUtil.showActivityShare(BrowserActivity.this, itemBean);
      }
    });
    // The share icon is made visible only when an item exists and its isShare flag is exactly 1.
    if (itemBean != null && itemBean.getIsShare() == 1) ivShare.setVisibility(View.VISIBLE);

    ivClose.setOnClickListener(this);

  }

  @NonNull
  private WebView initWebView(Intent intent, SonicSessionClientImpl sonicSessionClient)
  {
    WebView webView = (WebView) findViewById(R.id.web_view);
    WebViewClient client = new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // In default mode there is no session, so only the instrumentation hook runs.
        if (null != sonicSession) {
          sonicSession.getSessionClient().pageFinish(url);
        }
        WebViewInstrumentation.webViewPageFinished(BrowserActivity.class, view);
      }

      // The API 21 overload turns the request into a URL string and delegates, so both overloads
      // share one path.
      @TargetApi(21)
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldInterceptRequest(view, url);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null tells the WebView to fetch the resource itself; with a session, its
        // client may supply the response instead.
        if (null != sonicSession) {
          return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
        }
        return null;
      }
    };
    if (!(webView instanceof WebView)) webView.setWebViewClient(client);
    else WebViewInstrumentation.setsetWebViewClient(webView, client);
    WebSettings webSettings = webView.getSettings();
    /**
     * 设置WebView属性，能够执行Javascript脚本
     */
    webSettings.setJavaScriptEnabled(true);
    // remove JavascriptInterface searchBoxJavaBridge_
    webView.removeJavascriptInterface("searchBoxJavaBridge_");

    /*
     * inject WebView instance.
     */
    intent.putExtra("loadUrlTime", System.currentTimeMillis());
    // Exposed to page scripts under the name "sonic"; the client argument is null in default mode.
    webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");

    // init webview settings
    webSettings.setAllowContentAccess(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setSaveFormData(false);
    // A wide viewport together with overview mode makes pages render zoomed out to fit the screen
    // width.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);

    return webView;
  }

 @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

  @Override
  protected void onDestroy() {
    // The session is destroyed and cleared before super.onDestroy, so WebView callbacks that
    // arrive later see null and skip it.
    if (null != sonicSession) {
      sonicSession.destroy();
      sonicSession = null;
    }

    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    CrashTrail.getInstance().onClickEventEnter(v, this);
    // Only the close icon is registered with this listener in initView.
    switch (v.getId()) {
      case R.id.iv_close:
        finish();
        break;
    }
  }

  /**
   * offline package session connection
   */
  private static class OfflinePkgSessionConnection extends SonicSessionConnection {

    /**
     * A weak reference keeps the connection from holding the activity alive after it is destroyed.
     */
    private final WeakReference<Context> context;


    public OfflinePkgSessionConnection(Context context, SonicSession session, Intent intent) {
      super(session, intent);
      this.context = new WeakReference<>(context);
    }

    @Override
    protected int internalConnect() {
      // If the activity has been collected, or the asset cannot be opened, -1 is returned; 0 means
      // responseStream is ready.
      Context ctx = context.get();
      if (null != ctx) {
        try {
          InputStream offlineHtmlInputStream = ctx.getAssets().open("sonic-demo-index.html");
          responseStream = new BufferedInputStream(offlineHtmlInputStream);
          return 0;
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
      return -1;
    }

    @Override
    protected BufferedInputStream internalGetResponseStream() {
      // Returns the stream opened by internalConnect, or null if that connect failed.
      return responseStream;
    }

    @Override
    public void disconnect() {
      if (null != responseStream) {
        try {
          responseStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public int getResponseCode() {
      // Always reports HTTP 200 because the content is a local asset, not a network response.
      return HttpURLConnection.HTTP_OK;
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
      // No headers come with the asset, so the map is empty and any single header lookup returns
      // an empty string.
      return new HashMap<>(0);
    }

    @Override
    public String getResponseHeaderField(String key) {
      return "";
    }
  }
}
