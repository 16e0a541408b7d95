/*
 * Fetches recommendation data over HTTP and turns the JSON replies into trees of RcmbBean columns,
 * ModeBean modes, RowBean rows and ItemBean items. get and getByCode build a GET URL from the
 * SoapClient host and token plus the Parameter "epg" value, read the body as UTF-8 and pass it to
 * parseJsonToList, which descends through parseDataJson, parseRecommendModeJson and parseItemJson.
 * While parsing, parseRecommendModeJson sends one more blocking request through getItemWrapperBean
 * for each rcmbId it finds, so a single get call can make many requests on the calling thread.
 * getRcmbBeanV3 uses a separate Retrofit path. Failures are logged and come back as null rather
 * than as exceptions.
 */
package com.jalnotor.sdk.rcmb;

import android.text.TextUtils;
import android.util.SparseArray;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.application.LocalApplication;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.service.RcmbService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Holds only static helpers. The two static synchronized getItemWrapperBean overloads lock the
 * class object, so item requests from different threads run one at a time.
 */
@Instrumented
public class RcmbDataUtil {
    private static final String TAG = "RcmbDataUtil";

    /**
     * 获取数据源信息接口V3.0
     */
    public static List<RcmbBeanV3> getRcmbBeanV3(int columnid, int code) {
        // Builds the Retrofit instance without the Rx adapter, so the service returns a plain
        // Call, which is executed synchronously below.
        Retrofit retrofit = RetrofitManager.getInstatnceWithoutRx(LocalApplication.getmContext(), false);
        RcmbService rcmbService = retrofit.create(RcmbService.class);
        // Passes the host, the epg parameter, the column and code, the token, the fixed language
        // "zh" and the global fFlags as request arguments.
        Call<List<RcmbBeanV3>> call = rcmbService.getRcmbBeanV3(SoapClient.getEpgs(), Parameter.getEpg(), columnid, code,
                SoapClient.getEpgsToken(), "zh", LocalApplication.fFlags);

        List<RcmbBeanV3> homeDatas = null;
        try {
            Timber.i("getRcmbBeanV3  " + call.request().toString());
            // execute() blocks the calling thread. Retrofit's body() is null for a non-2xx
            // response, so homeDatas stays null on an HTTP error as well as on an exception.
            homeDatas = call.execute().body();
        } catch (Exception e) {
            // Records the failure through SoapClient with the class and method name as a prefix,
            // before logging it locally.
            SoapClient.addEpgsError("RcmbDataUtil" + "getRcmbBeanV3" + e.toString());
            e.printStackTrace();
            Timber.i("getRcmbBeanV3 columnId " + columnid + " E " + e.toString());
        }
        return homeDatas;
    }

    /**
     * 获取数据源信息
     */
    public static ArrayList<RcmbBean> get(int columnid) {
        ArrayList<RcmbBean> list = null;
        HttpGet httpRequest = null;
        DefaultHttpClient httpclient = null;
        try {
            // No request is sent without both a host and a token; null is returned at once. The
            // finally block still runs, but httpclient is null then.
            if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
                Timber.e("get(), epgs = " + SoapClient.getEpgs() + ", epgstoken empty = " + TextUtils.isEmpty(SoapClient.getEpgsToken()));
                return null;
            }

            String url = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/rcmb/model/get";

            String headparas = "?columnid=" + columnid + "&token=" + SoapClient.getEpgsToken() + "&code=0&lang=zh&fFlag=" + LocalApplication.fFlags;
            url += headparas;
            // Masks the token as *** so the log line never contains the token itself.
            Timber.i("get() url = " + url.replace("&token=" + SoapClient.getEpgsToken(), "&token=***"));

            // 创建 HttpParams 对象
            HttpParams httpParams = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            // Both the connect timeout and the read timeout are 10 * 1000 ms, which is 10 seconds.
            HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

            // A new client is made on each call and shut down in finally, so no connections are
            // shared between calls.
            httpclient = new DefaultHttpClient(httpParams);
            httpRequest = new HttpGet(url);
            // Runs the request through the instrumentation wrapper instead of calling
            // httpclient.execute directly.
            HttpResponse httpResponse = HttpInstrumentation.execute(httpclient, httpRequest);
            Timber.i("get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

            // Only status 200 is parsed. Any other status leaves list null without an error
            // record.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuffer strbuffer = new StringBuffer();
                String line = null;
                // readLine drops line terminators, so the lines are joined with no separator. This
                // is harmless for JSON, where newlines are only whitespace.
                while ((line = reader.readLine()) != null) {
                    strbuffer.append(line);
                }
                is.close();

                String source = strbuffer.toString();
                // An empty body or a body starting with "invalid" is not parsed, and list stays
                // null.
                if (!source.equals("") && !source.startsWith("invalid")) {
                    // parseJsonToList also triggers the per-rcmbId item requests, so this line can
                    // take much longer than the first request.
                    list = parseJsonToList(source);
                }
            }
        } catch (Exception e) {
            // Catches JSON, I/O and runtime errors from the whole chain, including the nested item
            // loading, and returns whatever list holds, usually null.
            SoapClient.addEpgsError("RcmbDataUtil" + "get" + e.toString());
            e.printStackTrace();
        } finally {
            // Shuts the connection manager down on every path, including the early return and
            // exceptions.
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
        return list;
    }


    /**
     * 依据栏目 code值来获取相应栏目 数据
     */
    public static ArrayList<RcmbBean> getByCode(int columnid, int code) {
        ArrayList<RcmbBean> list = null;
        HttpGet httpRequest = null;
        DefaultHttpClient httpclient = null;
        try {
            if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
                Timber.e("get(), epgs = " + SoapClient.getEpgs() + ", epgstoken empty = " + TextUtils.isEmpty(SoapClient.getEpgsToken()));
                return null;
            }

            String url = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/rcmb/model/get";

            String url_v2 = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/rcmb/v2/get";

            // Unlike get, the caller's code is sent instead of a fixed 0, and no fFlag parameter
            // is added.
            String headparas = "?columnid=" + columnid + "&token=" + SoapClient.getEpgsToken() + "&code=" + code + "&lang=zh";
            url += headparas;
            Timber.i("get() url = " + url.replace("&token=" + SoapClient.getEpgsToken(), "&token=***"));

            // 创建 HttpParams 对象
            HttpParams httpParams = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

            httpclient = new DefaultHttpClient(httpParams);
            httpRequest = new HttpGet(url);
            HttpResponse httpResponse = HttpInstrumentation.execute(httpclient, httpRequest);
            Timber.i("get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuffer strbuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strbuffer.append(line);
                }
                is.close();

                String source = strbuffer.toString();
                if (source != null && !source.equals("") && !source.startsWith("invalid")) {
                    list = parseJsonToList(source);
                }
            }
        } catch (Exception e) {
            // Unlike get, failures here are only printed and are not reported to
            // SoapClient.addEpgsError.
            e.printStackTrace();
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
        return list;
    }


    /**
     * 按栏目 id 存储为 Map
     */
    private static HashMap<Integer, ArrayList<RcmbBean>> parseJsonToMap(String json) {
        HashMap<Integer, ArrayList<RcmbBean>> map = null;
        // A null or empty input returns null without parsing.
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                String key = null;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    if (key != null && !(key).equals("")) {
                        // optString turns the nested array value back into text so parseJsonToList
                        // can reparse it.
                        ArrayList<RcmbBean> listRcmbBeen = parseJsonToList(jsonObject.optString(key));
                        // Keys whose value does not parse are skipped. The map is created lazily,
                        // so the result is null when no key yields a list.
                        if (listRcmbBeen != null) {
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            // A non-numeric key makes parseInt throw. The catch below then stops
                            // the loop and returns the entries gathered so far, for example only
                            // "12" from {"12":[...],"x":[...]}.
                            map.put(Integer.parseInt(key), listRcmbBeen);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.i("parseJsonToMap error !!");
            }
        }
        return map;
    }

    /**
     * 解析整个json数据
     *
     * @param json JSONArray
     */
    private static ArrayList<RcmbBean> parseJsonToList(String json) {
        ArrayList<RcmbBean> result = null;
        try {
            // The list is created before parsing, so "[]" gives an empty list, while a
            // JSONException from any level throws away partial results and gives null.
            result = new ArrayList<>();

            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Each element must be a JSON object. getJSONObject throws otherwise, which makes
                // the whole result null.
                result.add(parseDataJson(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 逐个展开json内容
     */
    private static RcmbBean parseDataJson(JSONObject jobj) throws JSONException {
        // Returns null only for a null input; otherwise it copies columnId and columnName, with
        // optInt giving 0 and optString giving "" when a field is missing.
        RcmbBean columnBean = null;

        if (jobj != null) {
            columnBean = new RcmbBean();
            columnBean.setColumnId(jobj.optInt("columnId"));
            columnBean.setColumnName(jobj.optString("columnName"));

            // The "rcmb" array holds the column's modes. When it is missing or empty, setModes is
            // never called.
            JSONArray jArray = jobj.optJSONArray("rcmb");
            if (jArray != null && jArray.length() > 0) {
                List<ModeBean> datalist = new ArrayList<ModeBean>();
                for (int i = 0; i < jArray.length(); i++) {
                    // Passes the column id read from this object, not the one inside the mode,
                    // which becomes the columnid of every item request made for the mode.
                    ModeBean model = parseRecommendModeJson(jArray.optJSONObject(i), columnBean.getColumnId());
                    datalist.add(model);
                }
                columnBean.setModes(datalist);
            }
        }

        Timber.e("columnBean==null:" + (columnBean == null));
        return columnBean;
    }

    /**
     * 解析栏目、模式等数据
     */
    private static ModeBean parseRecommendModeJson(JSONObject jObj, final int columnid) throws JSONException {
        Timber.e("parseRecommentModelJson");
        ModeBean model = new ModeBean();

        if (jObj != null) {
            JSONArray jArray;

            Timber.e("RcmbDataUtil: " + "rcmb:" + jObj.toString() + "\ncolumnid :" + jObj.optInt("columnId"));

            model.setMode(jObj.optInt("mode"));
            model.setAppoint(jObj.optInt("appoint"));
            model.setmRollingType(jObj.optInt("rollingType"));
            model.setTitle(jObj.optString("title"));
            model.setIcon(jObj.optString("icon"));
            model.setHasMore(jObj.optBoolean("hasMore"));
            model.setColumnId(jObj.optInt("columnId"));
            model.setLayout(jObj.optString("layout"));
            model.setCategoryId(jObj.optString("categoryId"));
            model.setPlayback(jObj.optInt("playBack"));
            model.setMoreType(jObj.optInt("moreType"));
            model.setRcmbId(jObj.optString("rcmbId"));

            // Each "items" entry contributes only its rcmbId. The entry's own item data is not
            // read here.
            jArray = jObj.optJSONArray("items");
            if (jArray != null && jArray.length() > 0) {
                final List<ItemWrapperBean> itemWrapperBeen = new ArrayList<>();

                final List<ItemBean> itemBeans = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    //获取 上面 rcmbId 数据
                    RcmbIdBean rcmbIdBean = parseRcmbIdBean(jArray.optJSONObject(i));
                    Timber.e("rcmbId:" + rcmbIdBean.getRcmbId());

                    // 在当前线程同步加载数据并填入列表
                    final int[] rcmbId = {rcmbIdBean.getRcmbId(), columnid};
                    // With Schedulers.immediate() for both subscribeOn and observeOn, map and
                    // subscribe run synchronously on this thread before subscribe returns. That is
                    // why the lists are already filled when they are assigned after the loop.
                    Observable.just(rcmbId)
                            .map(new Func1<int[], List<ItemWrapperBean>>() {
                                @Override
                                public List<ItemWrapperBean> call(int[] rcmbId) {
                                    Timber.i("[getItem] current thread is :" + Thread.currentThread().getId());
                                    // Requests page 0 with 10 entries and imageMode 0, so
                                    // parseItemJson copies each imageUrl into the back image URL.
                                    return getItemWrapperBean(rcmbId[0], rcmbId[1], 0, 10, 0);
                                }
                            })
                            .subscribeOn(Schedulers.immediate())
                            .observeOn(Schedulers.immediate())
                            .subscribe(new Action1<List<ItemWrapperBean>>() {
                                @Override
                                public void call(List<ItemWrapperBean> itemWrap) {
                                    if (itemWrap != null && itemWrap.size() > 0) {
                                        Timber.e("Action1" + itemWrap.toString());
                                        // Wrappers are added whole, keeping page and total counts,
                                        // while their inner items are also flattened into
                                        // itemBeans in order.
                                        itemWrapperBeen.addAll(itemWrap);

                                        //这里最好先判空
                                        for (int i = 0; i < itemWrap.size(); i++) {
                                            // Null wrappers and wrappers whose list is null
                                            // contribute nothing to the flat list.
                                            if (itemWrap.get(i) != null && itemWrap.get(i).getList() != null) {
                                                itemBeans.addAll(itemWrap.get(i).getList()); //把所有的 item Bean 存放到 itemBeens 里面
                                            }
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A throwable from the map step is only logged, so that rcmbId
                                    // adds nothing and the loop goes on with the next one.
                                    Timber.tag("NET").e("throwable");
                                }
                            });
                }
                // Both lists are set even when every request failed, in which case they are empty
                // rather than null.
                model.setItemWrapperBeen(itemWrapperBeen);
                model.setItems(itemBeans);
                Timber.e("itemWrapperBean :" + itemWrapperBeen.toString() + "\n" + " itemBeans:" + itemBeans.toString());
            }

            jArray = jObj.optJSONArray("rows");
            Timber.e("rows:" + "jObj:" + jObj.toString());
            if (jArray != null && jArray.length() > 0) {
                Timber.e("rowJArray :" + jArray.toString());
                List<RowBean> datalist = new ArrayList<RowBean>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    //行数、列数
                    RowBean row = parseRowJsonV2(jobj, 0);
                    //里面的数据
                    JSONArray jItemArray = jobj.optJSONArray("items");
                    if (jItemArray != null && jItemArray.length() > 0) {

                        List<RcmbIdBean> rcmbIdBeans = new ArrayList<>();//保存 rcmbId bean

                        Timber.e("jItemArray:" + jItemArray.toString() + "rows bean items length is :" + jItemArray.length());

                        for (int j = 0; j < jItemArray.length(); j++) {
                            JSONObject rcmbJobj = jItemArray.getJSONObject(j);
                            RcmbIdBean rcmbIdBean = new RcmbIdBean();
                            // Entries with a missing or zero rcmbId are left out. A row whose
                            // items all lack one gets an empty list, so it falls through to the
                            // inline-items branch below.
                            if (rcmbJobj.optInt("rcmbId") != 0) {
                                rcmbIdBean.setRcmbId(rcmbJobj.optInt("rcmbId"));
                                rcmbIdBean.setLayout(rcmbJobj.optString("layout"));
                                rcmbIdBean.setImageType(rcmbJobj.optString("imageType"));
                                rcmbIdBeans.add(rcmbIdBean);
                            }
                        }
                        row.setRcmbIdBeans(rcmbIdBeans);
                    }
                    datalist.add(row);
                }

                Timber.e("rows size is :" + datalist.size());

                for (int row = 0; row < datalist.size(); row++) {
                    RowBean rowBean = datalist.get(row);
                    Timber.e("rows bean is  :" + rowBean.toString());
                    List<RcmbIdBean> rcmbIdBeans = rowBean.getRcmbIdBeans();

                    List<ItemBean> itemBeanList = new ArrayList<>();//行里面所有数据

                    SparseArray<List<ItemWrapperBean>> list = new SparseArray<>();//行里面所有数据 实体 BEAN

                    // Rows that have rcmbIds load their items from the server. Rows without any
                    // keep the inline items parsed by parseRowJsonV2.
                    if (rcmbIdBeans != null && rcmbIdBeans.size() > 0) { //判空，如果没有就还是用原来的
                        for (int rcmb = 0; rcmb < rcmbIdBeans.size(); rcmb++) {
                            RcmbIdBean rcmbIdBean = rowBean.getRcmbIdBeans().get(rcmb);
                            int rcmbId = rcmbIdBean.getRcmbId();
                            Timber.e("rows--rcmbIdBean  :" + rcmbId);
                            String getItemUrl = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/rcmb/v3/get";
                            List<ItemWrapperBean> itemWrapperBeen = getItemWrapperBean(rcmbId, columnid, 0, rowBean.getLine() * rowBean.getRow(), rowBean.getLine());
                            // The sparse array is keyed by rcmbId, so a repeated rcmbId in one row
                            // replaces the earlier entry.
                            list.put(rcmbId, itemWrapperBeen);

                            if (itemWrapperBeen != null && itemWrapperBeen.size() > 0) {
                                for (int ip = 0; ip < itemWrapperBeen.size(); ip++) {
                                    if (itemWrapperBeen.get(ip) != null && itemWrapperBeen.get(ip).getList() != null) {
                                        // Items are flattened in rcmbId order, then in wrapper
                                        // order, and null wrappers or null lists are skipped.
                                        itemBeanList.addAll(itemWrapperBeen.get(ip).getList());
                                    }
                                }
                            }

                        }
                    } else {
                        itemBeanList.addAll(rowBean.getItems());
                    }

                    Timber.e("rows bean after load is  :" + rowBean.toString());
                    // Replaces the inline items with the fetched ones. If every fetch for a row
                    // fails, the row ends up with an empty item list.
                    rowBean.setItems(itemBeanList);
                }
                model.setRows(datalist);
            }
            return model;
        }
        // Reached only for a null jObj; the ModeBean created above is then discarded.
        return null;
    }

    /**
     * Returns null for a null object; otherwise it reads line, row and the inline items with the
     * given imageMode. Entries that are not objects become null items.
     */
    private static RowBean parseRowJsonV2(JSONObject rowJSon, int imageMode) {
        RowBean row = null;
        if (rowJSon != null) {
            row = new RowBean();
            row.setLine(rowJSon.optInt("line"));
            row.setRow(rowJSon.optInt("row"));
            JSONArray jArray = rowJSon.optJSONArray("items");
            if (jArray != null && jArray.length() > 0) {
                List<ItemBean> items = new ArrayList<ItemBean>();
                for (int i = 0; i < jArray.length(); i++) {
                    ItemBean item = parseItemJson(jArray.optJSONObject(i), imageMode);
                    items.add(item);
                }
                row.setItems(items);
            }
        }
        return row;
    }

    /**
     * Fetches one page of items for an rcmbId and parses it into wrappers. Because the method is
     * synchronized on the class, concurrent calls from parsing on several threads wait for each
     * other.
     */
    public static synchronized List<ItemWrapperBean> getItemWrapperBean(String rcmbId, final int columnid, int index, int number, int imageMode) {
        List<ItemWrapperBean> itemWraps = null;
        DefaultHttpClient httpclient = null;
        try {
            String url = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/rcmb/v3/get";
            // pageindex is zero-based and pagesize is the number of entries wanted. For rcmbId 7,
            // index 0 and number 10, the query carries rcmbId=7&pageindex=0&pagesize=10.
            String headparas = "?columnid=" + columnid
                    + "&token=" + SoapClient.getEpgsToken()
                    + "&rcmbId=" + rcmbId
                    + "&pageindex=" + index//index从0 开始
                    + "&pagesize=" + number
                    + "&lang=zh&fFlag=" + LocalApplication.fFlags;
            url += headparas;
            Timber.i("getItemWrapperBeen() --> get() url = " + url.replace("&token=" + SoapClient.getEpgsToken(), "&token=***"));

            // 创建 HttpParams 对象
            HttpParams httpParams = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

            httpclient = new DefaultHttpClient(httpParams);
            HttpGet httpRequest = new HttpGet(url);
            HttpResponse httpResponse = HttpInstrumentation.execute(httpclient, httpRequest);
            Timber.i("columnid:  " + columnid + "get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

            // Only a 200 reply is parsed; any other status returns null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuffer strbuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strbuffer.append(line);
                }
                is.close();

                String source = strbuffer.toString();
                // Bodies that are empty or start with "invalid" are not parsed, so null is
                // returned.
                if (source != null && !source.equals("") && !source.startsWith("invalid")) {
                    itemWraps = parseItemWrapperBean(source, imageMode);
                }
            }
        } catch (Exception e) {
            // Any error, including a missing host, is logged with the column id and turned into a
            // null result.
            Timber.e("columnid=" + columnid + "  exception:" + e);
            e.printStackTrace();
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
        return itemWraps;
    }

    /**
     * Converts the int id to its decimal string. The nested call takes the same class lock again,
     * which Java allows because monitors are re-entrant.
     */
    public static synchronized List<ItemWrapperBean> getItemWrapperBean(int rcmbId, final int columnid, int index, int number, int imageMode) {
        return getItemWrapperBean("" + rcmbId, columnid, index, number, imageMode);
    }

    private static List<ItemWrapperBean> parseItemWrapperBean(String source, int imageMode) {
        // Returns null for null or empty text before trying to parse.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        List<ItemWrapperBean> itemWrapperBeens = null;
        try {
            JSONArray jArray = new JSONArray(source);
            // An empty array "[]" also yields null, because the list is created only when there is
            // at least one element.
            if (jArray != null && jArray.length() > 0) {
                itemWrapperBeens = new ArrayList<ItemWrapperBean>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject listJobj = jArray.getJSONObject(i);
                    Timber.e("parseItemWrapperBean :" + listJobj.toString());
                    ItemWrapperBean item = new ItemWrapperBean();
                    //获取数据
                    item.setPagecount(listJobj.optInt("pagecount"));
                    item.setTotalcount(listJobj.optInt("totalcount"));
                    // A missing "list" array makes parseItemBeans return null, and callers skip
                    // such wrappers when flattening.
                    JSONArray itemArray = listJobj.optJSONArray("list");
                    item.setList(parseItemBeans(itemArray, imageMode));
                    itemWrapperBeens.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemWrapperBeens;
    }

    /**
     * Returns null for a null or empty array, not an empty list.
     */
    private static List<ItemBean> parseItemBeans(JSONArray objects, int imageMode) {
        List<ItemBean> beans = null;
        if (objects != null && objects.length() > 0) {
            beans = new ArrayList<>();
            for (int i = 0; i < objects.length(); i++) {
                // The try sits inside the loop, so an element that is not an object is skipped and
                // the remaining elements are still parsed.
                try {
                    JSONObject object = objects.getJSONObject(i);
                    if (object != null) {
                        ItemBean bean = parseItemJson(object, imageMode);
                        beans.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return beans;
    }

    /**
     * rcmbId 按 int 类型解析
     */
    private static RcmbIdBean parseRcmbIdBean(JSONObject jObj) {
        RcmbIdBean model = null;
        if (jObj != null) {
            model = new RcmbIdBean();
            model.setRcmbId(jObj.optInt("rcmbId"));
        }
        return model;
    }

    /**
     * Copies the flat item fields, then picks the back image and image URLs by imageMode. In the
     * rows path that mode is the row's line value.
     */
    private static ItemBean parseItemJson(JSONObject obj, int imageMode) {
        ItemBean item = null;

        if (obj != null) {
            item = new ItemBean();

            item.setmColumnId(obj.optInt("columnId"));
            item.setType(obj.optInt("type"));
            item.setTitle(obj.optString("title"));
            item.setSubTitle(obj.optString("subtitle"));
            item.setmTVTitle(obj.optString("tVTitle"));
            // The JSON field "ztCode" is stored through setCode.
            item.setCode(obj.optInt("ztCode"));
            item.setmThumbNailUrl(obj.optString("thumbnailUrl"));
            item.setImageUrl(obj.optString("imageUrl"));
            item.setmPosterUrl(obj.optString("posterUrl"));
            item.setLayout(obj.optString("layout"));
            item.setImageType(obj.optString("imageType"));
            item.setmMtitle(obj.optString("mTitlex"));
            item.setIcon(obj.optString("icon"));
            item.setIsFull(obj.optInt("isFull"));
            item.setTopMargin(obj.optInt("topMargin"));
            item.setBottomMargin(obj.optInt("bottomMargin"));
            item.setRcmbId(obj.optInt("rcmbId"));
            // values and extend are nested objects, and each becomes null when absent.
            item.setValue(parseValueJson(obj.optJSONObject("values")));
            item.setCateId(obj.optString("cateId"));
            item.setExtendBean(parseJsonExtend(obj.optJSONObject("extend")));
            // Mode 1 copies the poster URL into both the back image and imageUrl, and mode 2 does
            // the same with the thumbnail URL. Modes 0 and 3 copy imageUrl into the back image.
            // Any other mode, such as a row line of 4, leaves the back image unset.
            switch (imageMode) {
                case 1:
                    item.setmBackImgUrl(item.getmPosterUrl());
                    item.setImageUrl(item.getmPosterUrl());
                    break;
                case 2:
                    item.setmBackImgUrl(item.getmThumbNailUrl());
                    item.setImageUrl(item.getmThumbNailUrl());
                    break;
                case 0:
                case 3:
                    item.setmBackImgUrl(item.getImageUrl());
                    item.setmBackImgUrl(item.getImageUrl());
                    break;
                default:
                    break;
            }
        }

        return item;
    }

    /**
     * Builds the nested extend bean, or returns null when the item has no "extend" object.
     */
    private static RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ExtendBean parseJsonExtend(JSONObject obj) {

        RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ExtendBean extendBean = null;
        if (obj != null) {
            extendBean = new RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ExtendBean();

            extendBean.setCategoryIds(obj.optString("categoryIds"));
            extendBean.setSerial(obj.optInt("serial"));
            extendBean.setVideoFormat(obj.optInt("videoFormat"));
            extendBean.setQualityId(obj.optInt("qualityId"));
            extendBean.setUrl(obj.optString("url"));
        }

        return extendBean;
    }

    /**
     * Works like parseRowJsonV2, except that the row's own line value is used as the imageMode for
     * its items.
     */
    private static RowBean parseRowJson(JSONObject rowjobj) {

        RowBean row = null;
        if (rowjobj != null) {
            RcmbIdBean rcmbbean = new RcmbIdBean();
            rcmbbean.setRcmbId(rowjobj.optInt("rcmbId"));
            List<RcmbIdBean> rcmbids = new ArrayList<RcmbIdBean>();
            row = new RowBean();
            row.setLine(rowjobj.optInt("line"));
            row.setRow(rowjobj.optInt("row"));
            //这里的 line 与图片大小有关
            JSONArray jArray = rowjobj.optJSONArray("items");
            if (jArray != null && jArray.length() > 0) {
                List<ItemBean> items = new ArrayList<ItemBean>();
                for (int i = 0; i < jArray.length(); i++) {
                    ItemBean item = parseItemJson(jArray.optJSONObject(i), row.getLine());
                    items.add(item);
                }
                row.setItems(items);
            }
        }
        return row;
    }

    /**
     * 得到Value 下面的值
     */
    private static ValueBean parseValueJson(JSONObject jobj) {
        ValueBean item = null;
        if (jobj != null) {
            item = new ValueBean();

            // Here rcmbId is read as a string, while items and RcmbIdBean read it as an int.
            item.setRcmbId(jobj.optString("rcmbId"));
            item.setIsPay(jobj.optInt("isPay"));
            item.setColumnId(jobj.optInt("columnId"));
            item.setColumnType(jobj.optInt("columnType"));
            item.setCategoryId(jobj.optInt("categoryId"));
            item.setMeta(jobj.optInt("meta"));
            item.setUrl(jobj.optString("url"));
            item.setMediaId(jobj.optString("mediaId"));
            item.setPixel(jobj.optString("pixel"));
            item.setScore(jobj.optString("score"));
            item.setSerial(jobj.optString("serial"));
            item.setNew(jobj.optBoolean("isNew"));
            item.setDataType(jobj.optString("dataType"));
            item.setSearchMode(jobj.optInt("searchMode"));
            item.setKeyValue(jobj.optString("keyvalue"));
            item.setHfCode(jobj.optString("hfCode"));
            item.setCategoryLine(jobj.optInt("categoryline"));
            item.setAll(jobj.optBoolean("all"));
            item.setMediaLine(jobj.optInt("medialine"));
            item.setMediaLayout(jobj.optString("leftright"));
            // The start and end UTC values are read as longs and default to 0 when absent.
            item.setStartUtc(jobj.optLong("startUTC"));
            item.setEndUtc(jobj.optLong("endUTC"));
            item.setZtcode(jobj.optInt("ztCode"));
            // The same "hfCode" field is stored twice, through setHfCode above and through
            // setmCode here.
            item.setmCode(jobj.optString("hfCode"));
            item.setmPrice(jobj.optInt("price"));
            item.setIs1080p(jobj.optInt("is1080p"));
            item.setConsumeType(jobj.optInt("consumeType"));
        }
        return item;
    }

}
