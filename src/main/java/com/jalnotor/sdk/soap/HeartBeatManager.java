/*
 * Fetches a heartbeat interval from a remote JSON file and exposes it in milliseconds. init()
 * starts a background thread that downloads epgs.json from the host given by SoapClient.getEpgs(),
 * stores its ocsheartbeat value in a shared static field, and marks the manager initialised only
 * after a 200 response. getHeartBeat() may be called at any time and returns 10 seconds until
 * then, or whenever the stored value is out of range. The two volatile flags keep at most one
 * fetch running and stop new fetches once one has succeeded.
 */
package com.jalnotor.sdk.soap;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import timber.log.Timber;

public class HeartBeatManager {

    /**
     * Held in seconds and shared between the fetch thread and callers of getHeartBeat, hence
     * volatile; it starts at 10 so the default applies before any fetch.
     */
    private static volatile int ocsHeartbeat = 10;//10s

    public static long getHeartBeat() {
        // Only 10 to 300 seconds are accepted: 30 gives 30000 ms, while 0 (what optInt yields for
        // a missing key) or 500 gives the 10000 ms default; the int product is at most 300000, so
        // it cannot overflow.
        if (ocsHeartbeat >= 10 && ocsHeartbeat <= 300) {
            return ocsHeartbeat * 1000;//单位为毫秒
        } else {
            return 10 * 1000;
        }
    }

    private static volatile boolean isInit;

    private static volatile boolean isLoading;

    public static synchronized void init() {
        // synchronized makes this check and the set below atomic, so two concurrent callers cannot
        // both start a thread; the method returns at once and the fetch finishes later on the new
        // thread.
        if (isInit || isLoading) {
            return;
        }
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                String url;
                HttpClient client = null;
                try {
                    url = "http://" + SoapClient.getEpgs() + "/epgs/public/epgs.json";
                    Timber.i("get() url = " + url);
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams,
                            10 * 1000);
                    HttpConnectionParams.setSoTimeout(httpParams,
                            10 * 1000);
                    client = new DefaultHttpClient(httpParams);
                    HttpGet get = new HttpGet(url);
                    HttpResponse httpResponse;
                    // client was just created as a DefaultHttpClient, so it is an HttpClient here
                    // and the request goes through HttpInstrumentation.execute.
                    if (!(client instanceof HttpClient)) {
                        httpResponse = client.execute(get);
                    } else {
                        httpResponse = HttpInstrumentation.execute(client, get);
                    }
                    Timber.i("get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = httpResponse.getEntity();
                        InputStream inputStream = entity.getContent();
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        // readLine drops the line breaks, which does not change how the JSON is
                        // parsed.
                        while ((line = in.readLine()) != null) {
                            buffer.append(line);
                        }
                        inputStream.close();
                        String result = buffer.toString();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt stores 0 when the key is missing or not a number, and
                            // getHeartBeat maps that to the 10-second default.
                            ocsHeartbeat = jsonObject.optInt("ocsheartbeat");
                            Timber.i("ocsheartbeat " + ocsHeartbeat);
                        }
                        // Reached only on a 200 response that parsed without error, even if the
                        // body was empty; any other status or an exception leaves isInit false, so
                        // a later init() fetches again.
                        isInit = true;
                    }
                } catch (Exception e) {
                    Timber.i("e " + e.toString());
                } finally {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                    // Cleared in finally so a failed fetch does not block later init() calls.
                    isLoading = false;
                }
            }
        }.start();
    }
}
