/*
 * Fetches a user's vouchers from the EPGX server and maps the JSON reply onto TicketInfo with
 * Gson, using the access token held in Parameter. When the reply code is -3 or -4 and the caller
 * allowed it, TokenManager's isInit flag is cleared so that init fetches a new token, and the
 * request runs once more with renewal turned off. At most two requests are therefore made per
 * call.
 */
package com.jalnotor.sdk.epg_x.ticket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;

import timber.log.Timber;

/**
 * 卡券
 */
public class TicketManager {

    /**
     * GET http://{EPGX}/epgx/ticket/list?ACCESS_TOKEN=..&userId=..; with needTokenUpdate a -3/-4
     * reply renews the EPGX token and asks once more.
     */
    public static TicketInfo getTicketInfo(boolean needTokenUpdate, String userId) {
        // Nothing is sent without a user and an EPGX host, and the caller gets null.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("getTicketInfo() error: userId=" + userId + ", epgx=" + SoapClient.getEpgx());
            return null;
        }
        TicketInfo info = null;
        HttpHelper helper = new HttpHelper();
        helper.connect();
        try {
            String token = Parameter.getEpgXAccessToken();
            // A null token is sent as the literal text "null". URLEncoder's checked exception for
            // the charset is caught below together with the network errors.
            String reqUrl = "http://" + SoapClient.getEpgx() + "/epgx/ticket/list?ACCESS_TOKEN="
                    + (token == null ? "null" : URLEncoder.encode(token, "UTF-8"))
                    + "&userId=" + URLEncoder.encode(userId, "UTF-8");
            HttpResponse httpResponse = helper.doGet(reqUrl);
            // A non-200 status, a missing response or an empty body leaves info null.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                String json = HttpHelper.getResponseString(httpResponse);
                Timber.i("getTicketInfo() jsonResult=" + json);
                if (!TextUtils.isEmpty(json)) {
                    info = new Gson().fromJson(json, TicketInfo.class);
                }
            }
        } catch (Exception e) {
            Timber.e("getTicketInfo() error:" + e);
        } finally {
            helper.disconnect();
        }
        // This check runs after the finally block has disconnected the helper. On the retry
        // needTokenUpdate is false, so a second -3 or -4 reply is returned as it is.
        if (info != null && needTokenUpdate && (info.getCode() == -3 || info.getCode() == -4)) {
            TokenManager.getInstance().isInit = false;
            TokenManager.getInstance().init();
            return getTicketInfo(false, userId);
        }
        return info;
    }
}
