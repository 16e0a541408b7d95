/*
 * Fetches the MPS activity list over HTTP with the current MPS token and decodes the JSON reply
 * with Gson.
 */
package com.jalnotor.sdk.mps.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnotor.sdk.mps.token.MpsTokenManager;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.util.HttpHelper;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;

import timber.log.Timber;

/**
 * 活动列表
 */
public class ActivityDataUtil {

    /**
     * GET http://{MPS}/mps/activity/list?ACCESS_TOKEN=..; null when there is no MPS server or no
     * reply. A -3/-4 reply renews the MPS token before it is returned.
     */
    public static ActivityListBean getActivity() {
        String mps = SoapClientJustLogin.getMps();
        if (TextUtils.isEmpty(mps)) {
            Timber.e("getActivity() error: mps is empty");
            return null;
        }
        ActivityListBean bean = null;
        // The helper is disconnected in finally, whatever happens inside the try.
        HttpHelper helper = new HttpHelper();
        helper.connect();
        try {
            String token = MpsTokenManager.getInstance().getToken();
            String reqUrl = "http://" + mps + "/mps/activity/list?ACCESS_TOKEN="
                    + (token == null ? "null" : URLEncoder.encode(token, "UTF-8"));
            HttpResponse httpResponse = helper.doGet(reqUrl);
            // A non-200 status, an empty body or any exception leaves bean null.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                String json = HttpHelper.getResponseString(httpResponse);
                Timber.i("getActivity() jsonResult=" + json);
                if (!TextUtils.isEmpty(json)) {
                    bean = new Gson().fromJson(json, ActivityListBean.class);
                }
            }
        } catch (Exception e) {
            Timber.e("getActivity() error:" + e);
        } finally {
            helper.disconnect();
        }
        if (bean != null && (bean.getCode() == -3 || bean.getCode() == -4)) {
            // isInit must be cleared because init returns at once while it is true; once it is
            // cleared, init requests a fresh token synchronously before this method returns.
            MpsTokenManager.getInstance().isInit = false;
            MpsTokenManager.getInstance().init();
        }
        return bean;
    }
}
