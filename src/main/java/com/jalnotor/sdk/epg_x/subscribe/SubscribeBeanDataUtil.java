package com.jalnotor.sdk.epg_x.subscribe;

import android.text.TextUtils;

import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo.SubscribeBean;
import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * All methods are static and run their HTTP request on the calling thread, returning only once the
 * reply has been read or has failed.
 */
public class SubscribeBeanDataUtil {

    /**
     * Posts one JSON array to subscribe/report, with one entry of userId, mediaId and serial for
     * each item in the list. It returns null for an empty list, an empty host, a non-200 status,
     * an "invalid" body, or any exception during the request.
     */
    public static EpgXMessageBean uploadSubscribeBeanList(List<Object> subscribeBean) {
        EpgXMessageBean messageBean = null;
        if (subscribeBean == null || subscribeBean.size() == 0) {
            Timber.e("uploadSubscribeBean() error: subscribeBean==null");
            return null;
        }
        if (TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("uploadSubscribeBean() error: epgx=" + SoapClient.getEpgx());
            return null;
        }

        JSONArray ja = new JSONArray();
        for (int i = 0; i < subscribeBean.size(); i++) {
            JSONObject param = new JSONObject();
            Object object = subscribeBean.get(i);
            // A new SubscribeBean starts with mediaId "" and serial 0, so an item that is neither
            // a MediaBean nor a RecordBean is still sent with those values.
            SubscribeBean b = new SubscribeBean();
            if(object instanceof MediaBean){
                MediaBean bean = (MediaBean) object;
                b.setMediaId(bean.getId());
                List urlBeanList = null;
                DetailProvider provider = new DetailProvider();
                // The URL list is built for every MediaBean, but it is only used when meta is 2.
                DetailUtil.parseProvider(provider, bean.getUrls(),0,bean.getPagecount());
                urlBeanList = DetailUtil.getUrlBean(provider, -1);
                Timber.i("bean " + bean.getId());
                // When meta is 2, serial is the count of URL entries; for example, 12 entries give
                // serial 12, and an empty or null list leaves it at 0. For any other meta, serial
                // is the first category's total, or getTotalSerial() when there are no categories.
                if(bean.getMeta()==2){
                    if(urlBeanList!=null&&urlBeanList.size()>0){
                        b.setSerial(urlBeanList.size());
                        Timber.i("urlBeanList.size() "+urlBeanList.size());
                    }
                }else{
                    ArrayList<MCategoryBean> categoryBeanList = bean.getCategoryList();
                    if(categoryBeanList==null||categoryBeanList.isEmpty()){
                        Timber.i("bean.getTotalSerial() " + bean.getTotalSerial());
                        b.setSerial(bean.getTotalSerial());
                    }else{
                        // Only the first category is used, and a null first entry leaves serial at
                        // 0.
                        MCategoryBean categoryBean = categoryBeanList.get(0);
                        if(categoryBean!=null){
                            Timber.i("TOTAL1 "+categoryBean.getTotal());
                            b.setSerial(categoryBean.getTotal());
                        }
                    }
                }
            }else if(object instanceof RecordBean){
                RecordBean bean = (RecordBean) object;
                b.setMediaId(bean.getCode());
                List<DetailBean> urlBeanList = null;
                PlaybackDetailProvider provider = new PlaybackDetailProvider();
                // For a RecordBean, serial comes from the series strings of the first and last
                // detail entries returned by the provider.
                PlaybackDetailUtil.parseProvider(provider, bean.getDetailBeanList(),0,1);
                urlBeanList = PlaybackDetailUtil.getUrlBean(provider);
                if(urlBeanList!=null&&urlBeanList.size()>0){
                    String serial = urlBeanList.get(urlBeanList.size()-1).getSeries();
                    String serial2 = urlBeanList.get(0).getSeries();
                    Timber.i("serial "+serial);
                    Timber.i("serial2 "+serial2);
                    int srl = 0;
                    int srl2 = 0;
                    // A series string that does not parse as an integer is ignored and leaves its
                    // value at 0. For example, a last series of "abc" and a first series of "3"
                    // give srl 0 and srl2 3, so 3 is reported.
                    try {
                        srl = Integer.valueOf(serial);
                    }catch (Exception e){

                    }
                    try {
                        srl2 = Integer.valueOf(serial2);
                    }catch (Exception e){

                    }
                    // report the larger of the first and last episode numbers
                    if(srl2>srl){
                        srl = srl2;
                    }
                    b.setSerial(srl);
                }
            }

            // userId comes from Parameter.getUser() and not from the bean. A JSONException here
            // drops only this one entry and leaves the rest of the array intact.
            try {
                param.put("userId", Parameter.getUser());
                param.put("mediaId", b.getMediaId());
                param.put("serial", b.getSerial());
                ja.put(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Timber.i("ja "+ja.toString());
        HttpHelper httpHelper = new HttpHelper();
        // connect() is called before the try block so that the disconnect() in finally always
        // pairs with it, even when building the URL or posting throws.
        httpHelper.connect();

        try {
            String requestURLBase = "http://";
            String urlOAuthHead = "/epgx/media/subscribe/report?ACCESS_TOKEN=";
            String urlOAuth = requestURLBase + SoapClient.getEpgx() + urlOAuthHead;
            String accessToken = Parameter.getEpgXAccessToken();
            String reqUrl = urlOAuth + accessToken;
            // The token is replaced with *** before logging so that it never reaches the log
            // output.
            Timber.i("uploadSubscribeBean() reqUrl=" + reqUrl.replace("ACCESS_TOKEN=" + accessToken, "ACCESS_TOKEN=***"));

            //post方法
            HttpResponse response = httpHelper.doPost(reqUrl, ja);

            if (response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                Timber.i("uploadSubscribeBean() responseCode=" + responseCode);
                // Any status other than 200 leaves messageBean null, so the caller cannot tell a
                // server error from a network failure.
                if (responseCode == 200) {
                    InputStream input = response.getEntity().getContent();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(input));
                    StringBuffer sBuffer = new StringBuffer();
                    String line;
                    while ((line = bReader.readLine()) != null) {
                        sBuffer.append(line);
                    }
                    input.close();
                    String jsonResult = sBuffer.toString();
                    Timber.i("uploadSubscribeBean() jsonResult=" + jsonResult);

                    // A body starting with "invalid" is not JSON, so it is skipped and the method
                    // returns null.
                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
                        messageBean = parseJsonToMessage(jsonResult);
                        int epgXCode = messageBean.getCode();
                        // On -3 or -4 the token is reset but this request is not retried. The
                        // parsed bean is still returned with that code, so the caller sees the
                        // failure.
                        if (epgXCode == -3 || epgXCode == -4) {
                            TokenManager.getInstance().isInit = false;
                            TokenManager.getInstance().init();
                            Timber.w("uploadSubscribeBean() error: token invalid, reGet token...");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("uploadSubscribeBean() error: " + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return messageBean;

    }

    /**
     * Posts a single subscription with userId, mediaId, columnId, metaId, type, serial and
     * categoryId to subscribe/set. Unlike the list upload, userId is taken from the bean itself.
     */
    public static EpgXMessageBean uploadSubscribeBean(SubscribeBean subscribeBean) {
        EpgXMessageBean messageBean = null;
        if (subscribeBean == null) {
            Timber.e("uploadSubscribeBean() error: subscribeBean==null");
            return null;
        }
        if (TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("uploadSubscribeBean() error: epgx=" + SoapClient.getEpgx());
            return null;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("userId", subscribeBean.getUserId());
            param.put("mediaId", subscribeBean.getMediaId());
            param.put("columnId", subscribeBean.getColumnId());
            param.put("metaId", subscribeBean.getMetaId());
            param.put("type", subscribeBean.getType());
            param.put("serial", subscribeBean.getSerial());
            param.put("categoryId", subscribeBean.getCategoryId());
            Timber.i("uploadSubscribeBean() json=" + param.toString());
        } catch (JSONException e) {
            // After a JSONException the request is still sent, carrying whichever fields were put
            // before the failure.
            e.printStackTrace();
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();

        try {
            String requestURLBase = "http://";
            String urlOAuthHead = "/epgx/media/subscribe/set?ACCESS_TOKEN=";
            String urlOAuth = requestURLBase + SoapClient.getEpgx() + urlOAuthHead;
            String accessToken = Parameter.getEpgXAccessToken();
            String reqUrl = urlOAuth + accessToken;
            Timber.i("uploadSubscribeBean() reqUrl=" + reqUrl.replace("ACCESS_TOKEN=" + accessToken, "ACCESS_TOKEN=***"));

            //post方法
            HttpResponse response = httpHelper.doPost(reqUrl, param);

            if (response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                Timber.i("uploadSubscribeBean() responseCode=" + responseCode);
                if (responseCode == 200) {
                    InputStream input = response.getEntity().getContent();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(input));
                    StringBuffer sBuffer = new StringBuffer();
                    String line;
                    while ((line = bReader.readLine()) != null) {
                        sBuffer.append(line);
                    }
                    input.close();
                    String jsonResult = sBuffer.toString();
                    Timber.i("uploadSubscribeBean() jsonResult=" + jsonResult);

                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
                        messageBean = parseJsonToMessage(jsonResult);
                        int epgXCode = messageBean.getCode();
                        if (epgXCode == -3 || epgXCode == -4) {
                            TokenManager.getInstance().isInit = false;
                            TokenManager.getInstance().init();
                            Timber.w("uploadSubscribeBean() error: token invalid, reGet token...");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("uploadSubscribeBean() error: " + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return messageBean;
    }

    /**
     * Queries subscribe/get with a GET request. userId is appended only when it is non-empty,
     * while mediaId, categoryId and columnId are always appended as given, with null sent as an
     * empty value. For example, null, "5", null gives "&mediaId=&categoryId=5&columnId=".
     */
    public static SubscribeBeanInfo getSubscribeBean(String userId, String mediaId, String categoryId, String columnId) {
        SubscribeBeanInfo subscribeBean = null;

        if (TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("getSubscribeBean() error: epgx=" + SoapClient.getEpgx());
            return null;
        }
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            String requestURLBase = "http://";
            String urlOAuthHead = "/epgx/media/subscribe/get?ACCESS_TOKEN=";
            String urlOAuth = requestURLBase + SoapClient.getEpgx() + urlOAuthHead;
            String accessToken = Parameter.getEpgXAccessToken();
            String reqUrl = urlOAuth + accessToken;

            if (!TextUtils.isEmpty(userId)) {
                reqUrl += "&userId=" + userId;
            }
            String mId = mediaId == null ? "" : mediaId;
            reqUrl += "&mediaId=" + mId;
            String cId = categoryId == null ? "" : categoryId;
            reqUrl += "&categoryId=" + cId;
            String colId = columnId == null ? "" : columnId;
            reqUrl += "&columnId=" + colId;

            Timber.i("getSubscribeBean() reqUrl=" + reqUrl.replace("ACCESS_TOKEN=" + accessToken, "ACCESS_TOKEN=***"));

            //get方法
            HttpResponse response = httpHelper.doGet(reqUrl);

            if (response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                Timber.i("getSubscribeBean() responseCode=" + responseCode);
                if (responseCode == 200) {
                    InputStream input = response.getEntity().getContent();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(input));
                    StringBuffer sBuffer = new StringBuffer();
                    String line;
                    while ((line = bReader.readLine()) != null) {
                        sBuffer.append(line);
                    }
                    input.close();
                    String jsonResult = sBuffer.toString();
                    Timber.i("getSubscribeBean() jsonResult=" + jsonResult);

                    if (jsonResult != null && !TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
                        // The token reset here happens inside getSubscribeBean, so isSubscribed,
                        // which also resets on these codes, triggers init() twice for one reply.
                        subscribeBean = parseJsonToSubscribeBean(jsonResult);
                        int epgXCode = subscribeBean.getCode();
                        if (epgXCode == -3 || epgXCode == -4) {
                            TokenManager.getInstance().isInit = false;
                            TokenManager.getInstance().init();
                            Timber.w("getSubscribeBean() error: token invalid, reGet token...");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("getSubscribeBean() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return subscribeBean;
    }

    /**
     * Posts userId and mediaId to subscribe/cancel, leaving out any field that is null; if both
     * are null, an empty JSON object is sent.
     */
    public static EpgXMessageBean cancelSubscribe(String userId, String mediaId) {
        EpgXMessageBean messageBean = null;

        if (TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("cancelSubscribe() error: epgx=" + SoapClient.getEpgx());
            return null;
        }

        JSONObject param = new JSONObject();
        try {
            if (userId != null) {
                param.put("userId", userId);
            }
            if (mediaId != null) {
                param.put("mediaId", mediaId);
            }
            Timber.i("cancelSubscribe() json=" + param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();

        try {
            String requestURLBase = "http://";
            String urlOAuthHead = "/epgx/media/subscribe/cancel?ACCESS_TOKEN=";
            String urlOAuth = requestURLBase + SoapClient.getEpgx() + urlOAuthHead;
            String accessToken = Parameter.getEpgXAccessToken();
            String reqUrl = urlOAuth + accessToken;
            Timber.i("cancelSubscribe() reqUrl=" + reqUrl.replace("ACCESS_TOKEN=" + accessToken, "ACCESS_TOKEN=***"));

            //post方法
            HttpResponse response = httpHelper.doPost(reqUrl, param);

            if (response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                Timber.i("cancelSubscribe() responseCode=" + responseCode);
                // Unlike the other requests, this one reads and parses the body whatever the
                // status code is, so an error reply that holds JSON still yields a bean.
                InputStream input = response.getEntity().getContent();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(input));
                StringBuffer sBuffer = new StringBuffer();
                String line;
                while ((line = bReader.readLine()) != null) {
                    sBuffer.append(line);
                }
                input.close();
                String jsonResult = sBuffer.toString();
                Timber.i("cancelSubscribe() jsonResult=" + jsonResult);

                if (jsonResult != null && !TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
                    messageBean = parseJsonToMessage(jsonResult);
                    int epgXCode = messageBean.getCode();
                    if (epgXCode == -3 || epgXCode == -4) {
                        TokenManager.getInstance().isInit = false;
                        TokenManager.getInstance().init();
                        Timber.w("cancelSubscribeBean() error: token invalid, reGet token...");
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("cancelSubscribe() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return messageBean;
    }

    /**
     * Always returns a non-null bean. Code 100 with at least one record gives code 100 and success
     * true, while code 100 with no records leaves the bean as constructed. Codes -3 and -4 both
     * become -3 with success false, and any other code sets only success false. A null result from
     * getSubscribeBean also leaves the bean as constructed.
     */
    public static EpgXMessageBean isSubscribed(String mediaId, String categoryId, String columnId) {
        EpgXMessageBean messageBean = new EpgXMessageBean();
        SubscribeBeanInfo subscribeBean = SubscribeBeanDataUtil.getSubscribeBean(Parameter.getUser(), mediaId, categoryId, columnId);
        if(subscribeBean!=null) {
            int code = subscribeBean.getCode();
            if (code == 100) {
                List<SubscribeBean> subscribeBeanList = subscribeBean.getSubscribeBeanList();
                if (subscribeBeanList != null && subscribeBeanList.size() > 0) {
                    messageBean.setCode(100);
                    messageBean.setSuccess(true);
                }
            } else if (code == -3 || code == -4) {
                messageBean.setCode(-3);
                messageBean.setSuccess(false);
                TokenManager.getInstance().isInit = false;
                TokenManager.getInstance().init();
                Timber.w("isSubscribed() error: token invalid, reGet token...");
            } else {
                messageBean.setSuccess(false);
            }
        }
        return messageBean;
    }

    /**
     * Missing fields fall back to the optInt, optString and optBoolean defaults of 0, "" and
     * false. The record list is filled only when code is 100 and "data" is an array; otherwise it
     * stays null. If the JSON cannot be parsed, the bean comes back with code 0, which callers
     * treat as neither success nor a token error.
     */
    private static SubscribeBeanInfo parseJsonToSubscribeBean(String json) {
        SubscribeBeanInfo subscribeBean = new SubscribeBeanInfo();
        try {
            JSONObject jo = new JSONObject(json);
            int code = jo.optInt("code");
            String message = jo.optString("message");
            boolean success = jo.optBoolean("success");

            subscribeBean.setCode(code);
            subscribeBean.setMessage(message);
            subscribeBean.setSuccess(success);
            if (code == 100) {
                JSONArray jarr = jo.optJSONArray("data");
                if (jarr != null) {
                    List<SubscribeBean> subscribeBeanList = new ArrayList<SubscribeBean>();
                    for (int i = 0; i < jarr.length(); i++) {
                        SubscribeBean subscribeBean1 = new SubscribeBean();
                        JSONObject jo1 = jarr.optJSONObject(i);
                        // categoryId is not read from the reply, so parsed records keep its
                        // default of "".
                        int columnId = jo1.optInt("columnId");
                        String mediaId = jo1.optString("mediaId");
                        int metaId = jo1.optInt("metaId");
                        int type = jo1.optInt("type");
                        String userId = jo1.optString("userId");
                        int serial = jo1.optInt("serial");
                        subscribeBean1.setColumnId(columnId);
                        subscribeBean1.setMediaId(mediaId);
                        subscribeBean1.setMetaId(metaId);
                        subscribeBean1.setType(type);
                        subscribeBean1.setUserId(userId);
                        subscribeBean1.setSerial(serial);
                        // The optional "mediaSubscribeNewList" array is mapped to SubscribeBeanNew
                        // entries of mediaId and serial. When the array is absent, the record's
                        // list stays null.
                        JSONArray jarr1 = jo1.optJSONArray("mediaSubscribeNewList");
                        if(jarr1!=null){
                            List<SubscribeBean.SubscribeBeanNew> subscribeBeanNewList = new ArrayList<>();
                            for(int i1=0;i1<jarr1.length();i1++){
                                SubscribeBean.SubscribeBeanNew subscribeBeanNew = new SubscribeBean.SubscribeBeanNew();
                                JSONObject jo2 = jarr1.optJSONObject(i1);
                                String mediaId2 = jo2.optString("mediaId");
                                int serial2 = jo2.optInt("serial");
                                subscribeBeanNew.setMediaId(mediaId2);
                                subscribeBeanNew.setSerial(serial2);
                                subscribeBeanNewList.add(subscribeBeanNew);
                            }
                            subscribeBean1.setSubscribeBeanNewList(subscribeBeanNewList);
                        }
                        subscribeBeanList.add(subscribeBean1);
                    }
                    subscribeBean.setSubscribeBean(subscribeBeanList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subscribeBean;
    }

    /**
     * Reads only the top-level code, message and success fields. If the JSON cannot be parsed, it
     * returns the bean as constructed with no fields set.
     */
    private static EpgXMessageBean parseJsonToMessage(String json) {
        EpgXMessageBean message = new EpgXMessageBean();
        try {
            JSONObject jo = new JSONObject(json);
            int code = jo.optInt("code");
            String msg = jo.optString("message");
            boolean success = jo.optBoolean("success");
            message.setCode(code);
            message.setMessage(msg);
            message.setSuccess(success);
            Timber.i("message:" + message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

}
