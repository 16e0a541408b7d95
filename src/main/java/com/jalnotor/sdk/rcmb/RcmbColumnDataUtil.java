/*
 * Fetches the home or VIP recommendation columns from the EPG server over HTTP and turns the JSON
 * reply into beans. Both public getters call getColumnArrayList with a VIP flag. That method
 * builds the request URL from the EPG host, token and flags, runs a GET, and passes any 200 body
 * to the parsers. Parsing takes only the first element of the top-level array, through
 * parseJsonToList, parseDataJson and parseItemJson, so at most one column results. Each getter
 * then keeps the items of the column with its fixed id, or returns null when nothing came back.
 */
package com.jalnotor.sdk.rcmb;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.application.LocalApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class RcmbColumnDataUtil {
    private final static String TAG = "RcmbColumnDataUtil";


    /**
     * 获取vip栏目
     */
    public static ArrayList<RcmbColumnItemBean> getVipColumnItembeanByV3() {
        // retList stays null when the fetch fails or yields no columns. An empty list instead
        // means columns arrived but none had id 101.
        ArrayList<RcmbColumnItemBean> retList = null;
        ArrayList<RcmbColumnBean> columnBeenList = getColumnArrayList(true);//获取V3的所有栏目数据
        if (columnBeenList != null && columnBeenList.size() > 0) {
            retList = new ArrayList<RcmbColumnItemBean>();
            for (int i = 0; i < columnBeenList.size(); i++) {
                RcmbColumnBean columnBean = columnBeenList.get(i);
                if (columnBean != null) {
                    // Items of every column with id 101 are appended, so several matching columns
                    // would be merged in order.
                    if (columnBean.getId() == 101) {
                        retList.addAll(columnBean.getRcmbColumnItemBeans());
                    }
                }
            }
        }

        return retList;
    }

    /**
     * 获取首页的栏目
     */
    public static ArrayList<RcmbColumnItemBean> getRcmbItemColumnBeanByV3() {
        ArrayList<RcmbColumnItemBean> retList = null;
        ArrayList<RcmbColumnBean> columnBeenList = getColumnArrayList(false);//获取V3的所有栏目数据
        if (columnBeenList != null && columnBeenList.size() > 0) {
            retList = new ArrayList<RcmbColumnItemBean>();
            for (int i = 0; i < columnBeenList.size(); i++) {
                if (columnBeenList.get(i) != null) {
                    if (columnBeenList.get(i).getId() == 100) {
                        // Clearing before each add means that, if several columns have id 100,
                        // only the last one's items are kept.
                        retList.clear();
                        retList.addAll(columnBeenList.get(i).getRcmbColumnItemBeans());
                    }
                }
            }

        }

        return retList;
    }

    /**
     * Returns null when the EPG host or token is empty, on a non-200 status, on an empty or
     * "invalid" body, on a parse failure, and on any exception. Exception text is also reported
     * through SoapClient.addEpgsError.
     */
    private static ArrayList<RcmbColumnBean> getColumnArrayList(boolean isVip) {
        ArrayList<RcmbColumnBean> retList = null;
        HttpClient httpcilent = null;

        try {
            if (TextUtils.isEmpty(SoapClient.getEpgs())
                    || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
                Timber.e("getColumnBeanByV3(), epgs = " + SoapClient.getEpgs()
                        + ", epgstoken empty = " + TextUtils.isEmpty(SoapClient.getEpgsToken()));
                return null;
            }

            String URLStr = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/rcmb/get";
            // Example: VIP with fFlags 3 ends the URL with columnid=0&fFlag=3&type=1. columnid is
            // always 0, and type picks VIP (1) or home (0).
            URLStr += "?token=" + SoapClient.getEpgsToken() + "&columnid=0&fFlag=" + LocalApplication.fFlags;
            //是否是vip
            if (isVip) {
                URLStr += "&type=1";
            } else {
                URLStr += "&type=0";
            }

            // Every occurrence of the token is replaced with *** before the URL is logged.
            Timber.i("getColumnBeanByV3() url=" + URLStr.replace(SoapClient.getEpgsToken(), "***"));

            HttpParams httpparams = new BasicHttpParams();
            // Socket read and connect timeouts are both 10000 ms.
            HttpConnectionParams.setSoTimeout(httpparams, 10000);
            HttpConnectionParams.setConnectionTimeout(httpparams, 10000);
            httpcilent = new DefaultHttpClient(httpparams);

            HttpGet httpRequest = new HttpGet(URLStr);
            HttpResponse response;
            // httpcilent is declared as HttpClient and assigned just above, so this test is false
            // and the request goes through HttpInstrumentation.execute.
            if (!(httpcilent instanceof HttpClient)) {
                response = httpcilent.execute(httpRequest);
            } else {
                response = HttpInstrumentation.execute(httpcilent, httpRequest);
            }
            int StatusCode = response.getStatusLine().getStatusCode();
            Timber.i("getColumnBeanByV3()  StatusCode=" + StatusCode);
            if (StatusCode == HttpURLConnection.HTTP_OK) {
                HttpEntity httpentity = response.getEntity();
                InputStream content = httpentity.getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(content, "utf-8"));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                content.close();
                //获取RCMB的JSON
                String jsonResult = sb.toString();
                // A body starting with "invalid" is taken as a server message, not JSON, and
                // leaves retList null.
                if (!jsonResult.equals("") && !jsonResult.startsWith("invalid") && !TextUtils.isEmpty(jsonResult)) {
                    retList = parseJsonToRcmbColumnBeanV3(jsonResult);
                } else {
                    Timber.e("invalid jsonResult.");
                }
            }
        } catch (Exception e) {
            SoapClient.addEpgsError("RcmbColumnDataUtil" + "getColumnArrayList" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // The connection manager is shut down after success, failure and exception alike.
            if (httpcilent != null) {
                httpcilent.getConnectionManager().shutdown();
            }
        }

        return retList;
    }

    /**
     * An empty array makes get(0) throw JSONException, which is logged and turned into null. A
     * non-object first element throws ClassCastException, which reaches the catch in
     * getColumnArrayList.
     */
    private static ArrayList<RcmbColumnBean> parseJsonToRcmbColumnBeanV3(String jsonStr) {

        JSONObject itemJson = null;
        JSONArray json_array = null;
        ArrayList<RcmbColumnBean> retList = null;

        try {
            json_array = new JSONArray(jsonStr);
            itemJson = (JSONObject) json_array.get(0);
            if (itemJson == null) {
                return null;
            }

            // itemJson is a JSONObject here, so the instrumented toString is used. The object is
            // turned back into text only for parseJsonToList to parse again.
            retList = parseJsonToList(!(itemJson instanceof JSONObject) ? itemJson.toString() : JSONObjectInstrumentation.toString(itemJson));
        } catch (JSONException e) {
            Timber.e("parseJsonToRcmbColumnBeanV3 error");
            e.printStackTrace();
            return null;
        }

        return retList;
    }

    private static ArrayList<RcmbColumnBean> parseJsonToList(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        ArrayList<RcmbColumnBean> retList = null;
        RcmbColumnBean dataBean = parseDataJson(json);
        if (dataBean != null) {
            retList = new ArrayList<RcmbColumnBean>();
            retList.add(dataBean);
        }
        return retList;
    }

    private static RcmbColumnBean parseDataJson(JSONObject json) {
        if (json != null) {
            RcmbColumnBean dataBean = new RcmbColumnBean();
            // Missing keys take org.json defaults: optInt gives 0 and optString gives an empty
            // string. A column without an id therefore gets 0 and matches neither 100 nor 101.
            dataBean.setId(json.optInt("id"));
            dataBean.setName(json.optString("name"));
            dataBean.setOrder(json.optInt("order"));
            dataBean.setStyle(json.optInt("style"));

            JSONArray jsonArray = json.optJSONArray("rcmbItems");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<RcmbColumnItemBean> beanList = new ArrayList<RcmbColumnItemBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for a non-object element, and parseItemJson then
                    // returns null, so the list can hold null entries in server order.
                    beanList.add(parseItemJson(jsonArray.optJSONObject(i)));
                }
                dataBean.setRcmbColumnItemBeans(beanList);
            }

            return dataBean;
        }
        return null;
    }

    private static RcmbColumnItemBean parseItemJson(JSONObject json) {
        if (json != null) {
            RcmbColumnItemBean itemBean = new RcmbColumnItemBean();
            itemBean.setImage1(json.optString("image1"));
            itemBean.setImage2(json.optString("image2"));
            itemBean.setRemark(json.optString("remark"));
            itemBean.setTitle(json.optString("title"));
            itemBean.setType(json.optInt("type"));
            itemBean.setIsRcmb(json.optInt("isRcmb"));
            itemBean.setValue(json.optString("value"));

            return itemBean;
        }
        return null;
    }
}
