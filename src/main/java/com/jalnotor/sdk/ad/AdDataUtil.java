/*
 * Fetches all ads from the EPGS server with an HTTP GET and maps the JSON reply with Gson to lists
 * of AdBean per column id. A missing host or token, a non-200 status, an empty or
 * "invalid"-prefixed body, or an exception each yields null; exceptions are also recorded through
 * SoapClient.addEpgsError.
 */
package com.jalnotor.sdk.ad;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;

import timber.log.Timber;

/**
 * 广告数据
 */
public class AdDataUtil {

    /**
     * GET http://{EPGS}/epgs/{epg}/ad/get?token=..&lang=..; the reply is a JSON object of ad lists
     * keyed by column id (0 = app-wide ads). Null without EPGS token or reply.
     */
    public static HashMap<Integer, ArrayList<AdBean>> getMap() {
        // Both host and token are part of the request URL, so without either no request is made.
        if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
            Timber.e("AdDataUtil.getMap() error: no epgs or token");
            return null;
        }
        HttpHelper helper = new HttpHelper();
        // The helper connected here is disconnected in finally, which also runs after the return
        // inside try.
        helper.connect();
        try {
            String url = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/ad/get?token="
                    + SoapClient.getEpgsToken() + "&lang=" + Parameter.getLanguage();
            HttpResponse res = helper.doGet(url);
            if (res != null && res.getStatusLine().getStatusCode() == 200) {
                String json = HttpHelper.getResponseString(res);
                Timber.i("AdDataUtil.getMap() jsonResult=" + json);
                // A body beginning with "invalid" is treated like no data and falls through to
                // null.
                if (!TextUtils.isEmpty(json) && !json.startsWith("invalid")) {
                    // Through the TypeToken, Gson converts the object's string keys to Integer
                    // keys, so a key "0" becomes 0.
                    return new Gson().fromJson(json, new TypeToken<HashMap<Integer, ArrayList<AdBean>>>() {}.getType());
                }
            }
        } catch (Exception e) {
            SoapClient.addEpgsError("AdDataUtil.getMap " + e);
            Timber.e("AdDataUtil.getMap() error:" + e);
        } finally {
            helper.disconnect();
        }
        return null;
    }
}
