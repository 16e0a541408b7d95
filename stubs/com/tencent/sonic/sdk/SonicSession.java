// Stand-in for VasSonic's SonicSession: loads one page. A page from the cache (the session's cache interceptor,
// or else the engine's cache) or from the session's connection is answered to the WebView's request for the URL
// and kept in the engine's cache; with neither, the page loads straight through the WebView.
package com.tencent.sonic.sdk;

import android.content.Intent;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class SonicSession {

    private final SonicEngine engine;
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;
    private String pendingHtml;
    private boolean destroyed;

    SonicSession(SonicEngine engine, String url, SonicSessionConfig config) {
        this.engine = engine;
        this.url = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null || destroyed) return false;
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    boolean onClientReady() {
        if (client == null || destroyed) return false;
        // The page is found on the calling thread before loadUrl runs, so a network fetch blocks
        // that thread; VasSonic fetches the page on a background thread.
        pendingHtml = findPage();
        client.loadUrl(url, null);
        return true;
    }

    private String findPage() {
        String html = config.cacheInterceptor != null ? config.cacheInterceptor.getCacheData(this) : engine.getCache(url);
        if (html != null || config.connectionInterceptor == null) return html;
        SonicSessionConnection connection = config.connectionInterceptor.getConnection(this, new Intent());
        try {
            if (connection.connect() != 0 || connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getResponseStream();
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
            engine.putCache(url, html);
            return html;
        } catch (IOException e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }

    Object onClientRequestResource(String requestUrl) {
        if (pendingHtml == null || !url.equals(requestUrl)) return null;
        byte[] page = pendingHtml.getBytes(StandardCharsets.UTF_8);
        pendingHtml = null;
        return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(page));
    }

    void onPageFinished(String finishedUrl) {
        if (url.equals(finishedUrl)) pendingHtml = null;
    }

    public void destroy() {
        destroyed = true;
        pendingHtml = null;
        client = null;
    }
}
