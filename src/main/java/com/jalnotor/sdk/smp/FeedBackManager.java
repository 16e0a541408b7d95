/*
 * Talks to the SMP feedback HTTP service: it lists a user's feedback, queries whether a reply is
 * pending, marks that state, and uploads new feedback. Each request opens an HttpHelper, builds a
 * URL from the SoapClient host and the current SMP access token, reads a 200 body line by line,
 * parses it with Gson, and disconnects in finally. When the parsed code is -3 or -4 and
 * needTokenUpdate is true, SmpClient.init() runs and the call repeats once with false, so there is
 * at most one retry. getState runs the state query on an io thread and sets the shared static
 * isHasNew flag on the main thread. The other methods do their HTTP work on the caller's thread.
 */
package com.jalnotor.sdk.smp;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.google.gson.Gson;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;
import com.misavel.activity.personal.EventVip;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 意见反馈管理工具
 */
@Instrumented
public class FeedBackManager {

    /**
     * 是否有新的回复
     */
    public static boolean isHasNew = false;

    /**
     * 获取意见反馈结果
     * @param userId userId
     * @return 结果
     */
    public static FeedBackBean getFeedBackBean(boolean needTokenUpdate,String userId) {
        // Stays null on every failure path: empty userId, null response, non-200 status, empty
        // body or an exception.
        FeedBackBean feedBackBean = null;

        if (TextUtils.isEmpty(userId)) {
            Timber.e("getFeedBackBean() error: userId==null");
            return null;
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            String feedBackHttpUrl = "http://"+SoapClient.getSmpapi()+"/smpapi/feedback/queryFeedbackList";
            String authorization = Parameter.getSmpAccessToken();
            String reqUrl = feedBackHttpUrl + "?ACCESS_TOKEN=" + authorization + "&userId=" + userId;
            // Only the base URL is logged, so the token and userId stay out of the log line.
            Timber.i("getFeedBackBean() reqUrl=" + feedBackHttpUrl);
            HttpResponse httpResp = httpHelper.doGet(reqUrl);
            if (httpResp != null) {
                int responseCode = httpResp.getStatusLine().getStatusCode();
                Timber.i("getFeedBackBean() responseCode=" + responseCode);
                // Any status other than 200 skips the body and returns null.
                if (responseCode == 200) {
                    InputStream inStream = httpResp.getEntity().getContent();
                    // readLine drops the line breaks, so the body is rebuilt as a single string
                    // before parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    StringBuffer strBuf = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        strBuf.append(line);
                    }
                    String jsonResult = strBuf.toString();

                    Timber.i("getFeedBackBean() jsonResult="+jsonResult);

                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult)) {
                        feedBackBean = new Gson().fromJson(jsonResult, FeedBackBean.class);
                    }

                    // Codes -3 and -4 trigger a token refresh and one retry. The retry passes
                    // false, so a second -3 or -4 is returned as is instead of looping. This
                    // helper is still disconnected in finally after the nested call returns.
                    if (feedBackBean != null && needTokenUpdate && (feedBackBean.getCode() == -3 || feedBackBean.getCode() == -4)) {
                        SmpClient.init();
                        return getFeedBackBean(false,userId);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including a Gson parse failure, is only logged, and the method then
            // returns null.
            Timber.e("getFeedBackBean() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return feedBackBean;
    }

    /**
     * 获取状态
     */
    public static void getState() {
        // Reset before the async query, so the flag reads false while the request is in flight.
        isHasNew = false;
        // just(0) only starts the chain and its value is ignored. The network call runs on the io
        // scheduler, and the result is handled on the main thread.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, FeedBackResult>() {
                    @Override
                    public FeedBackResult call(Integer integer) {
                        // Passing true allows one token refresh inside the query.
                        return getFeedBackResult(true,Parameter.getUser());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FeedBackResult>() {
                    @Override
                    public void call(FeedBackResult feedBackResult) {
                        // A null result, such as from a guest user or a failed request, leaves the
                        // flag as reset above.
                        if (feedBackResult != null) {
                            // State "2" marks a new reply. Only that case sets the flag and posts
                            // EventVip; any other state clears it.
                            if (feedBackResult.getData() != null && feedBackResult.getData().getState().equals("2")) {
                                isHasNew = true;
                                EventBus.getDefault().post(new EventVip());
                            } else {
                                isHasNew = false;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable arg0) {
                        // Errors are only logged, and isHasNew keeps the value it was reset to.
                        Timber.i("arg0 " + arg0.toString());
                    }
                });
    }

    /**
     * 获取意见反馈结果
     * @param needTokenUpdate needTokenUpdate
     * @param userId userId
     * @return 结果
     */
    private static FeedBackResult getFeedBackResult(boolean needTokenUpdate, String userId) {
        FeedBackResult feedBackBean = null;

        // The guest check compares Parameter.getUser() with DefaultParam.user, not the userId
        // argument. getState passes the same value in both places.
        if (TextUtils.isEmpty(userId) || Parameter.getUser().equals(DefaultParam.user)) {
            Timber.e("getFeedBackBean() error: userId==null");
            return null;
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            String feedBackHttpUrl = "http://"+SoapClient.getSmpapi()+"/smpapi/feedback/queryFeedbackState";
            String authorization = Parameter.getSmpAccessToken();
            String reqUrl = feedBackHttpUrl + "?ACCESS_TOKEN=" + authorization + "&userId=" + userId;
            Timber.i("getFeedBackResult() reqUrl=" + feedBackHttpUrl);
            HttpResponse httpResp = httpHelper.doGet(reqUrl);
            if (httpResp != null) {
                int responseCode = httpResp.getStatusLine().getStatusCode();
                Timber.i("getFeedBackResult() responseCode=" + responseCode);
                if (responseCode == 200) {
                    InputStream inStream = httpResp.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    StringBuffer strBuf = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        strBuf.append(line);
                    }
                    String jsonResult = strBuf.toString();

                    Timber.i("getFeedBackResult() jsonResult=" + jsonResult);

                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult)) {
                        feedBackBean = new Gson().fromJson(jsonResult, FeedBackResult.class);
                    }

                    // Same single-retry rule as the list query: the retry passes false, so a
                    // repeated -3 or -4 is returned unchanged.
                    if (feedBackBean != null && needTokenUpdate && (feedBackBean.getCode() == -3 || feedBackBean.getCode() == -4)) {
                        Timber.i("getFeedBackResult() update token.");
                        SmpClient.init();
                        return getFeedBackResult(false,userId);
                    }
                }
            }

        } catch (Exception e) {
            Timber.e("getFeedBackResult() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return feedBackBean;
    }

    /**
     * 修改状态
     * @param needTokenUpdate needTokenUpdate
     * @param userId userId
     */
    public static void modifyState(boolean needTokenUpdate, String userId) {
        if (TextUtils.isEmpty(userId)) {
            Timber.e("modifyState() error: userId==null");
            return;
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            String feedBackHttpUrl = "http://"+SoapClient.getSmpapi()+"/smpapi/feedback/modifyState";
            String authorization = Parameter.getSmpAccessToken();
            // userId is sent both in the query string and in the JSON body.
            String reqUrl = feedBackHttpUrl +  "?ACCESS_TOKEN=" + authorization+ "&userId=" + userId;

            // build json data
            JSONObject json = new JSONObject();
            // A JSONException here is only printed, and the POST is still sent with whatever the
            // object holds.
            try {
                json.put("userId", userId);
                Timber.i("modifyState() json=" + json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Timber.i("modifyState() reqUrl=" + feedBackHttpUrl);
            HttpResponse httpResp = httpHelper.doPost(reqUrl, json);
            if (httpResp != null) {
                int responseCode = httpResp.getStatusLine().getStatusCode();
                Timber.i("modifyState() responseCode=" + responseCode);
                if (responseCode == 200) {
                    InputStream inStream = httpResp.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    StringBuffer strBuf = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        strBuf.append(line);
                    }
                    String jsonResult = strBuf.toString();

                    Timber.i("modifyState() jsonResult="+jsonResult);

                    // The response is parsed only to detect an expired token; otherwise the result
                    // is discarded and nothing reaches the caller.
                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult)) {
                        FeedBackResult feedBackResult = new Gson().fromJson(jsonResult, FeedBackResult.class);
                        if (feedBackResult != null && needTokenUpdate && (feedBackResult.getCode() == -3 || feedBackResult.getCode() == -4)) {
                            SmpClient.init();
                            // The retry's outcome is not checked; afterwards the finally block
                            // disconnects this call's helper.
                            modifyState(false,userId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Timber.e("modifyState() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
    }

    /**
     * 意见反馈上传
     * @param userId userId
     * @param content message content
     * @return SmpMessageBean
     */
    public static SmpMessageBean upFeedBack(boolean needTokenUpdate, String userId, String mac, String type, String softVer, String hardVer, String systemVer, String netmode, String messageType, String content) {

        Timber.d("upFeedBack() userId:%s content:%s", userId, content);
        // Only userId and content are required. The other fields go in as given, and org.json
        // removes a key when its value is null, so null fields are left out of the body.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(content)) {
            Timber.e("upFeedBack() error: userId==null || content==null");
            return null;
        }

        String encodedContent = content;
        // Content is URL-encoded as UTF-8 before it goes into the JSON, so "hi there" is sent as
        // "hi+there" and non-ASCII characters become %XX sequences.
        if (!TextUtils.isEmpty(content)) {
            try {
                encodedContent = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // build json data
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("mac", mac);
            json.put("type", type);
            json.put("softVer", softVer);
            json.put("hardVer", hardVer);
            json.put("systemVer", systemVer);
            json.put("netmode", netmode);
            json.put("messageType", messageType);
            json.put("content", encodedContent);

            Timber.i("upFeedBack() json=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        SmpMessageBean smpMessageBean = null;
        try {
            // The token is appended straight after "ACCESS_TOKEN=" and is the only query
            // parameter; everything else travels in the JSON body.
            String feedBackHttpUrl = "http://"+SoapClient.getSmpapi()+"/smpapi/feedback/messageAdd?ACCESS_TOKEN=";
            String authorization = Parameter.getSmpAccessToken();
            String reqUrl = feedBackHttpUrl + authorization;
            Timber.i("upFeedBack() reqUrl=" + feedBackHttpUrl);

            HttpResponse httpResp = httpHelper.doPost(reqUrl, json);
            if (httpResp != null) {
                int responseCode = httpResp.getStatusLine().getStatusCode();
                Timber.i("upFeedBack() responseCode=" + responseCode);
                if (responseCode == 200) {
                    InputStream inStream = httpResp.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    StringBuffer strBuf = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        strBuf.append(line);
                    }
                    String jsonResult = strBuf.toString();

                    Timber.i("upFeedBack() jsonResult="+jsonResult);

                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult)) {

                        smpMessageBean = new Gson().fromJson(jsonResult,SmpMessageBean.class);
                        if (smpMessageBean != null && needTokenUpdate && (smpMessageBean.getCode() == -3 || smpMessageBean.getCode() == -4)) {
                            Timber.d("upFeedBack() updateToken");
                            SmpClient.init();
                            // The retry passes the raw content, not encodedContent, so the text is
                            // encoded once rather than twice.
                            return upFeedBack(false,userId, mac,type,softVer,hardVer,systemVer,netmode,messageType,content);
                        }

                        // The parsed bean is returned as is, even when its code reports an error
                        // other than an expired token.
                        return smpMessageBean;
                    }
                }
            }

        } catch (Exception e) {
            Timber.e("upFeedBack() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }

        // Reached on a null response, a non-200 status, an empty body or an exception, and is then
        // null unless the exception came after parsing.
        return smpMessageBean;
    }
}
