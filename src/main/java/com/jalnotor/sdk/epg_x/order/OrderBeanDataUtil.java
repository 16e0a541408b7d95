/*
 * Reads and writes reservation records over HTTP on the host from SoapClient.getEpgx().
 * getOrderBean sends a GET query, joins the body into one string and hands it to parseJsonToList,
 * which maps a JSON array onto OrderBeans. uploadOrderBean posts a JSON object built from an
 * OrderBean and turns the reply into an EpgXMessageBean through parseJsonToMessage. Each request
 * opens an HttpHelper first and disconnects it in finally. Both return null when the host is
 * empty, the status is not 200, or the body is empty or starts with "invalid". On reply codes -3
 * or -4 the upload path resets TokenManager and re-initialises it.
 */
package com.jalnotor.sdk.epg_x.order;

import android.text.TextUtils;

import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OrderBeanDataUtil {

    /**
     * Prefix for the error text that getOrderBean passes to SoapClient.addEpgsError.
     */
    private static final String TAG = "OrderBeanDataUtil";

    /**
     * Returns null on every failure path, including a body that is not a JSON array; it returns an
     * empty list only when the array holds no objects.
     */
    public static List<OrderBean> getOrderBean(String mediaId, String userId) {
        List<OrderBean> list = null;

        HttpHelper httpHelper = new HttpHelper();
        // connect() runs before the try so that the finally block can always call disconnect(),
        // even when the host is empty.
        httpHelper.connect();

        try {
            if (!TextUtils.isEmpty(SoapClient.getEpgx())) {
                String reqUrl = "http://" + SoapClient.getEpgx() + "/epgx/media/reservation/get?";

                // Both ids are optional and URL-encoded. For example, mediaId "m1" and userId "u
                // 2" give "get?mediaId=m1&userId=u+2&ACCESS_TOKEN=...".
                if (!TextUtils.isEmpty(mediaId)) {
                    reqUrl += "mediaId=" + URLEncoder.encode(mediaId, "UTF-8");
                }
                if (!TextUtils.isEmpty(userId)) {
                    reqUrl += "&userId=" + URLEncoder.encode(userId, "UTF-8");
                }

                // encodeParam sends the literal text "null" when no token is stored, so the
                // request still goes out.
                reqUrl += "&ACCESS_TOKEN=" + encodeParam(Parameter.getEpgXAccessToken());
                Timber.i("reqUrl=" + reqUrl);

                HttpResponse httpResponse = httpHelper.doGet(reqUrl);
                if (httpResponse != null) {
                    int responseCode = httpResponse.getStatusLine().getStatusCode();
                    Timber.i("responseCode=" + responseCode);

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream inputStream = httpEntity.getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        // Lines are joined with no separator; JSON does not need the line breaks
                        // between tokens.
                        StringBuffer sb = new StringBuffer();
                        String str = "";
                        while ((str = reader.readLine()) != null) {
                            sb.append(str);
                        }
                        inputStream.close();

                        String jsonResult = sb.toString();
                        Timber.i("jsonResult=" + jsonResult);
                        // A body starting with "invalid" is taken as a plain-text error reply and
                        // is not parsed, so the result stays null.
                        if (jsonResult != null && !TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
                            list = parseJsonToList(jsonResult);
                        }
                    }
                }
            } else {
                Timber.e("getOrderBean() error:epgx=" + SoapClient.getEpgx());
            }
        } catch (Exception e) {
            // Only this method records the failure through SoapClient.addEpgsError;
            // uploadOrderBean only logs it.
            SoapClient.addEpgsError(TAG + "getOrderBean" + e.toString());
            Timber.e("getOrderBean error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return list;
    }

    /**
     * Returns null when orderBean is null, the host is empty, the status is not 200 or the body is
     * empty or starts with "invalid"; otherwise it returns the parsed server message.
     */
    public static EpgXMessageBean uploadOrderBean(OrderBean orderBean) {
        EpgXMessageBean bean = null;
        if (orderBean == null) {
            Timber.e("uploadOrderBean() error:orderBean=null");
            return null;
        }

        // The body carries only the media id (MediaBean's getId), the user id and reservationUtc;
        // orderId and createUtc are not sent. A JSONException is printed and the post still goes
        // ahead with whatever keys were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaId", orderBean.getId());
            jsonObject.put("userId", orderBean.getUserId());
            jsonObject.put("reservationUtc", orderBean.getReservationUtc());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            if (!TextUtils.isEmpty(SoapClient.getEpgx())) {
                String reqUrl = "http://" + SoapClient.getEpgx() + "/epgx" + "/media/reservation/set?";
                // Only the token goes in the query; the record travels in the POST body.
                reqUrl += "&ACCESS_TOKEN=" + encodeParam(Parameter.getEpgXAccessToken());

                Timber.i("uploadOrderBean() reqUrl=" + reqUrl);

                HttpResponse httpResponse = httpHelper.doPost(reqUrl, jsonObject);
                if (httpResponse != null) {
                    int responseCode = httpResponse.getStatusLine().getStatusCode();
                    Timber.i("uploadOrderBean() responseCode=" + responseCode);

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream inputStream = httpEntity.getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer sb = new StringBuffer();
                        String str = "";
                        while ((str = reader.readLine()) != null) {
                            sb.append(str);
                        }
                        inputStream.close();

                        String jsonResult = sb.toString();
                        Timber.i("uploadOrderBean() jsonResult=" + jsonResult);
                        if (jsonResult != null && !TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
                            bean = parseJsonToMessage(jsonResult);
                            // parseJsonToMessage always returns a bean, even for malformed JSON,
                            // so getCode() can be called here without a null check.
                            int code = bean.getCode();
                            // token missing or invalid: fetch a new one
                            if (code == -3 || code == -4) {
                                // isInit is cleared before init() so that the manager is marked
                                // uninitialised as it re-initialises. This call is not retried,
                                // and it returns the failed message.
                                TokenManager.getInstance().isInit = false;
                                TokenManager.getInstance().init();
                            }
                        }
                    }
                }
            } else {
                Timber.e("uploadOrderBean() error:epgx=" + SoapClient.getEpgx());
            }
        } catch (Exception e) {
            Timber.e("uploadOrderBean() error:" + e.toString());
        } finally {
            httpHelper.disconnect();
        }
        return bean;
    }

    /**
     * Returns "null" as text for a null value; otherwise it applies UTF-8 form encoding, so "a
     * b/c" becomes "a+b%2Fc".
     */
    private static String encodeParam(String value) throws java.io.UnsupportedEncodingException {
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Missing keys fall back to the opt defaults: 0 for code, "" for message and false for
     * success. If the JSON is malformed, the bean comes back with none of its setters called.
     */
    private static EpgXMessageBean parseJsonToMessage(String json) {
        EpgXMessageBean messageBean = new EpgXMessageBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("message");
            boolean success = jsonObject.optBoolean("success");
            messageBean.setCode(code);
            messageBean.setMessage(message);
            messageBean.setSuccess(success);

            Timber.i("uploadOrderBean():" + messageBean.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageBean;
    }

    /**
     * Each object's "id" becomes orderId and "mediaId" becomes the MediaBean id. Array elements
     * that are not objects are skipped. A body that is not a JSON array returns null, not an empty
     * list.
     */
    private static List<OrderBean> parseJsonToList(String json) {
        List<OrderBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    OrderBean orderBean = new OrderBean();
                    orderBean.setOrderId(jsonObject.optInt("id"));
                    orderBean.setUserId(jsonObject.optString("userId"));
                    orderBean.setId(jsonObject.optString("mediaId"));
                    orderBean.setReservationUtc(jsonObject.optLong("reservationUtc"));
                    orderBean.setCreateUtc(jsonObject.optLong("createUtc"));
                    list.add(orderBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
}
