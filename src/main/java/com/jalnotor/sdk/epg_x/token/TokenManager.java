package com.jalnotor.sdk.epg_x.token;

import android.text.TextUtils;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.base.BaseResponse;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;
import com.jalnotor.sdk.util.JsonUtil;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;

import timber.log.Timber;

/**
 * The EPGX access token. init() fetches one from the EPGX server unless isInit is already set;
 * callers clear isInit on a -3/-4 reply to force a new one.
 */
public class TokenManager {
    private static TokenManager mInstance;

    public boolean isInit = false;
    private String token;

    public static synchronized TokenManager getInstance() {
        if (mInstance == null) {
            mInstance = new TokenManager();
        }
        return mInstance;
    }

    public synchronized void init() {
        if (isInit) {
            return;
        }
        String t = requestToken("http://" + SoapClient.getEpgx() + "/epgx/token/get");
        if (!TextUtils.isEmpty(t)) {
            token = t;
            Parameter.setEpgXAccessToken(false, t);
            isInit = true;
        }
    }

    public String getToken() {
        return token != null ? token : Parameter.getEpgXAccessToken();
    }

    /**
     * GET url?userId=..&terminalId=..&token={OIS token}; the reply is the envelope
     * {code, success, message, data} with the new token as data when code is 100. Null otherwise.
     */
    public static String requestToken(String url) {
        HttpHelper helper = new HttpHelper();
        helper.connect();
        try {
            String reqUrl = url + "?userId=" + URLEncoder.encode(Parameter.getUser(), "UTF-8")
                    + "&terminalId=" + URLEncoder.encode(Parameter.getTerminalId(), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(SoapClient.getOcsToken()), "UTF-8");
            HttpResponse httpResponse = helper.doGet(reqUrl);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                BaseResponse<String> bean = JsonUtil.parseJsonToBaseResponse(HttpHelper.getResponseString(httpResponse), String.class);
                if (bean != null && bean.getCode() == 100) {
                    return bean.getData();
                }
                Timber.w("requestToken() " + url + " code=" + (bean == null ? "null" : bean.getCode()));
            }
        } catch (Exception e) {
            Timber.e("requestToken() " + url + " error:" + e);
        } finally {
            helper.disconnect();
        }
        return null;
    }
}
