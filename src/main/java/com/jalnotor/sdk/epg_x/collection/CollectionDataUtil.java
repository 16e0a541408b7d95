/*
 * Sends favourite add and cancel requests to the epgx host as JSON POST bodies and turns the JSON
 * reply into an EpgXMessageBean. Both public methods take the same path: check the bean and the
 * host, build the JSON body, open an HttpHelper, POST, read a 200 reply into one string, and pass
 * it to parseJsonToMessage. Apart from the static host read from SoapClient they share no state,
 * and each call opens and closes its own HttpHelper. A null return covers several cases: a missing
 * bean or host, a non-200 status, an empty reply or one starting with "invalid", and any thrown
 * exception.
 */
package com.jalnotor.sdk.epg_x.collection;

import android.text.TextUtils;

import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CollectionDataUtil {

    /**
     * Returns null without any network call when the bean is null or the epgx host string is
     * empty.
     */
    public static EpgXMessageBean uploadCollection(CollectionBean collectionBean) {
        EpgXMessageBean messageBean = null;
        if (collectionBean == null) {
            Timber.e("uploadCollection() error: collectionBean==null");
            return messageBean;
        }
        if (TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("uploadCollection() error: epgx=" + SoapClient.getEpgx());
            return messageBean;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mediaId", collectionBean.getMediaId());
            json.put("userId", collectionBean.getUserId());
            Timber.i("uploadCollection() json="+json.toString());
        } catch (JSONException e) {
            // The exception is only printed, so the POST still goes out, carrying only the keys
            // added before the failing put.
            e.printStackTrace();
        }
        HttpHelper httpHelper = new HttpHelper();
        // connect() runs before the try, and disconnect() sits in the finally block, so the helper
        // is closed whether doPost returns a response, returns null or throws.
        httpHelper.connect();
        try {
            //发起post请求，返回相应结果
            String reqUrl = "http://" + SoapClient.getEpgx() + "/epgx/media/favorite/new";
            Timber.i("uploadCollection() reqUrl="+reqUrl);
            HttpResponse httpResponse = httpHelper.doPost(reqUrl, json);
            if (httpResponse != null) {
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Timber.i("uploadCollection() responseCode="+responseCode);
                // Any other status leaves messageBean null, and the body of a non-200 reply is
                // never read.
                if (responseCode == 200) { //HTTP OK
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer sb = new StringBuffer();
                    String output;
                    // readLine strips the line breaks, so a reply spread over several lines is
                    // joined into one string before parsing.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    inputStream.close();
                    String jsonResult = sb.toString();
                    Timber.i("uploadCollection() jsonResult="+jsonResult);
                    //获得返回结果后，做解析处理
                    if (jsonResult != null &&!TextUtils.isEmpty(jsonResult)&&!jsonResult.startsWith("invalid")) {
                        // A reply that is empty or starts with the text "invalid" is treated as a
                        // failure and leaves the result null instead of being parsed.
                        messageBean = parseJsonToMessage(jsonResult);
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception also covers I/O errors while reading the body and runtime errors
            // from the response objects, and all of these end in a null result.
            Timber.e("uploadCollection() error:"+e.toString());
        } finally{
            httpHelper.disconnect();
        }
        return messageBean;
    }

    /**
     * Follows the same checks, reading and null cases as uploadCollection, but posts to the cancel
     * endpoint and also sends the record id.
     */
    public static EpgXMessageBean cancelCollection(CollectionBean cancelCollectionBean) {
        EpgXMessageBean messageBean = null;
        if (cancelCollectionBean == null) {
            Timber.e("cancelCollection() error: collectionBean==null");
            return messageBean;
        }
        if (TextUtils.isEmpty(SoapClient.getEpgx())) {
            Timber.e("cancelCollection() error: epgx=" + SoapClient.getEpgx());
            return messageBean;
        }
        JSONObject json = new JSONObject();
        try {
            // Passing null to put removes the key, so an id of -1 gives a body like
            // {"mediaId":"m1","userId":"u1"}. Any other id, including 0, is sent as a number.
            json.put("id", cancelCollectionBean.getId() == -1 ? null : cancelCollectionBean.getId());
            json.put("mediaId", cancelCollectionBean.getMediaId());
            json.put("userId", cancelCollectionBean.getUserId());
            Timber.i("cancelCollection() json="+json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            //发起post请求，返回相应结果
            String reqUrl = "http://" + SoapClient.getEpgx() + "/epgx/media/favorite/cancel";
            Timber.i("cancelCollection() reqUrl="+reqUrl);
            HttpResponse httpResponse = httpHelper.doPost(reqUrl, json);
            if (httpResponse != null) {
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Timber.i("cancelCollection() responseCode="+responseCode);
                if (responseCode == 200) { //HTTP OK
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer sb = new StringBuffer();
                    String output;
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    inputStream.close();
                    String jsonResult = sb.toString();
                    Timber.i("cancelCollection() jsonResult="+jsonResult);
                    //获得返回结果后，做解析处理
                    if (jsonResult != null &&!TextUtils.isEmpty(jsonResult)&&!jsonResult.startsWith("invalid")) {
                        messageBean = parseJsonToMessage(jsonResult);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("cancelCollection() error:"+e.toString());
        } finally{
            httpHelper.disconnect();
        }
        return messageBean;
    }

    /**
     * Never returns null. The opt getters give 0, false and "" for missing keys, and an
     * unparseable reply only prints the exception and returns a bean with none of its setters
     * called.
     */
    private static EpgXMessageBean parseJsonToMessage(String jsonResult) {
        EpgXMessageBean messageBean = new EpgXMessageBean();
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            messageBean.setCode(jsonObj.optInt("code"));
            messageBean.setSuccess(jsonObj.optBoolean("success"));
            messageBean.setMessage(jsonObj.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageBean;
    }
}
