/*
 * Sends the home, video and user requests and turns their JSON replies into beans. Each public
 * method builds a JSON body whose "flag" names the operation and adds its parameters. It posts the
 * body with a new HttpRequestUtil to one of three endpoints, then maps the reply either field by
 * field or with the shared Gson from CommBiz. Results reach the caller's listener as
 * onResult(code, message, data): 0 means success, and -1 means failure with null message and data,
 * except when a collect call gets a non-200 code. HomeBiz holds no fields, and its shared instance
 * comes from getInstance.
 */
package com.android.wjtv.activity.home.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.wjtv.R;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.CommBiz;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 首页相关接口
 */
public class HomeBiz {

    /**
     * Returns the instance held by HomeBizInstance; that class is initialized on the first call,
     * so the instance is built then.
     */
    public static HomeBiz getInstance() {
        return HomeBizInstance.instance;
    }

    /**
     * 获取不同类型文字
     */
    public void obtianTypeName(Context context, final OnHttpRequestListListener<TypeBean> responseListener) {
        // Module list request; the body carries only the getModules flag.
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "getModules");
            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            // The reply is handled in this anonymous listener; parse failures below call its own
            // onErrorResponse, so the caller sees one failure shape.
            requestUtil.postJson("http://api.tvportal.example/rest/api/home", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // If data is missing or is not an array, getJSONArray throws; the
                        // exception is printed and the listener gets -1.
                        JSONArray jsonArray = response.getJSONArray("data");
                        ArrayList<TypeBean> list = new ArrayList<TypeBean>();
                        // Each array element becomes one TypeBean; an empty data array still
                        // succeeds, with an empty list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            TypeBean bean = new TypeBean();
                            bean.id = JsonUtils.validStringIsNull(item, "id");
                            bean.name = JsonUtils.validStringIsNull(item, "name");
                            bean.icon = JsonUtils.validStringIsNull(item, "icon");
                            // has_selections stays a string, as JsonUtils returns it.
                            bean.has_selections = JsonUtils.validStringIsNull(item, "has_selections");
                            list.add(bean);
                        }
                        // Without a listener the request is still sent and its result is dropped.
                        if (responseListener != null) {
                            responseListener.onResult(0, null, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        // The Throwable is not passed on; the listener gets only -1 with null
                        // message and data.
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            // If building the body throws, postJson is never reached, so no request is sent and
            // the listener is never called.
            e.printStackTrace();
        }

    }

    /**
     * 获取分类信息
     */
    public void obtianTypePicture(Context context, String name, final OnHttpRequestListListener<IndexPictureBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "querypicture");
            // number goes as the int 10, while the paging methods below send their sizes as
            // strings.
            postobject.put("number", 10);
            postobject.put("name", name);

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/home", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing or non-array data field throws here and ends in
                        // onErrorResponse.
                        JSONArray jsonArray = response.getJSONArray("data");
                        ArrayList<IndexPictureBean> list = new ArrayList<IndexPictureBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            IndexPictureBean bean = new IndexPictureBean();
                            bean.id = JsonUtils.validStringIsNull(item, "id");
                            bean.cid = JsonUtils.validStringIsNull(item, "cid");
                            bean.type = JsonUtils.validStringIsNull(item, "type");
                            bean.title = JsonUtils.validStringIsNull(item, "title");
                            bean.picture = JsonUtils.validStringIsNull(item, "picture");
                            bean.summary = JsonUtils.validStringIsNull(item, "summary");
                            bean.url = JsonUtils.validStringIsNull(item, "url");
                            list.add(bean);
                        }
                        if (responseListener != null) {
                            responseListener.onResult(0, null, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分类视频列表
     */
    public void obtianTypeContent(Context context, String name, final OnHttpRequestListener<IndexContent> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "queryset");
            postobject.put("name", name);

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/home", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // count stays null only if parsing fails, and that path returns before the
                    // listener is called with success.
                    IndexContent count = null;
                    Gson gson = CommBiz.getInstance().getGson();
                    try {
                        // Gson reads the whole reply, not only data: IndexContent's data field
                        // takes the array, each DataBean holds a ContentBean list, and JSON keys
                        // without a matching field are skipped.
                        count = gson.fromJson(response.toString(), IndexContent.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                        // Returning here stops a second call to the listener with 0 and a null
                        // result after the failure has been reported.
                        return;
                    }
                    if (responseListener != null) {
                        responseListener.onResult(0, null, count);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ============回看=============//

    /**
     * 获取回看详情
     */

    public void obtianPlayBackContent(Context context, String id, final OnHttpRequestListener<PlayBackBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "queryDetails");
            // The name sent is the play_back string resource, so its text comes from the app's
            // resources for the current locale.
            postobject.put("name", context.getResources().getString(R.string.play_back));
            postobject.put("id", id);
            // userid is added only when a user is logged in; otherwise the key is left out of the
            // body.
            if (MyApplication.userBean != null) {
                postobject.put("userid", MyApplication.userBean.uid);
            }

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/newvideo", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getJSONObject throws when data is missing or not an object, which ends
                        // in onErrorResponse with -1.
                        JSONObject jsonObject = response.getJSONObject("data");
                        // Gson maps the data object onto PlayBackBean; fields absent from the
                        // reply stay at their defaults.
                        PlayBackBean bean = CommBiz.getInstance().getGson().fromJson(jsonObject.toString(), PlayBackBean.class);
                        if (responseListener != null) {
                            responseListener.onResult(0, null, bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    // =================详情================//

    /**
     * 获取视频详情
     */

    public void obtianVideoDetailContent(Context context, String id, final OnHttpRequestListener<MovieDataBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "getDetails");
            postobject.put("id", id);
            // As in the playback request, userid is included only for a logged-in user.
            if (MyApplication.userBean != null) {
                postobject.put("userid", MyApplication.userBean.uid);
            }
            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/newvideo", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Here data is read as text through JsonUtils and that text is given to
                        // Gson, instead of being taken with getJSONObject as in the playback
                        // request.
                        String data = JsonUtils.validStringIsNull(response, "data");
                        // MovieDataBean expects url and yf_id as JSON arrays; other shapes make
                        // Gson throw, which leads to the failure path.
                        MovieDataBean bean = CommBiz.getInstance().getGson().fromJson(data, MovieDataBean.class);
                        if (responseListener != null) {
                            responseListener.onResult(0, null, bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /***
     *收藏
     */
    public void collect(Context context, String cid, String type, String action, final OnHttpRequestListener<CollectBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            // The caller supplies both the item (cid and type) and the action value; this method
            // passes them through unchanged.
            postobject.put("flag", "collect");
            postobject.put("cid", cid);
            postobject.put("type", type);
            // userid is read from the current user without a login check, unlike the detail
            // requests above.
            postobject.put("userid", MyApplication.userBean.uid);
            postobject.put("action", action);

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/user", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CollectBean bean = new CollectBean();
                        // The server code decides the result below, so a reply that arrives can
                        // still report failure.
                        int code = JsonUtils.validIntIsNull(response, "code");
                        bean.code = String.valueOf(code);
                        bean.errmsg = JsonUtils.validStringIsNull(response, "errmsg");
                        if (responseListener != null) {
                            // Example: code 200 gives 0; code 500 gives -1 but still passes errmsg
                            // and the bean, so the caller can show the server's message.
                            responseListener.onResult(code == 200 ? 0 : -1, bean.errmsg, bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /***
     *批量取消收藏
     */
    public void multipleCollect(Context context, String ids, final OnHttpRequestListener<CollectBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "deletecollect");
            // All ids travel in one string under the key "id"; their format is left to the caller.
            postobject.put("id", ids);
            postobject.put("userid", MyApplication.userBean.uid);

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/user", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CollectBean bean = new CollectBean();
                        // Same mapping as collect: only code 200 counts as success.
                        int code = JsonUtils.validIntIsNull(response, "code");
                        bean.code = String.valueOf(code);
                        bean.errmsg = JsonUtils.validStringIsNull(response, "errmsg");
                        if (responseListener != null) {
                            responseListener.onResult(code == 200 ? 0 : -1, bean.errmsg, bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void obtianVideoSelectionContent(Context context, String id, int page, String name, final OnHttpRequestListListener<SelectionBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "queryselections");
            postobject.put("id", id);
            postobject.put("name", name);
            // Paging values go as strings: page 3 becomes "3", with a fixed page size of "10".
            postobject.put("pageindex", page + "");
            postobject.put("pagesize", "10");

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/newvideo", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        ArrayList<SelectionBean> list = new ArrayList<SelectionBean>();
                        // Each element fills eight SelectionBean fields; the adapters read name,
                        // image, date and time from these beans.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            SelectionBean bean = new SelectionBean();
                            bean.id = JsonUtils.validStringIsNull(item, "id");
                            bean.type_name = JsonUtils.validStringIsNull(item, "type_name");
                            bean.url = JsonUtils.validStringIsNull(item, "url");
                            bean.name = JsonUtils.validStringIsNull(item, "name");
                            bean.image = JsonUtils.validStringIsNull(item, "image");
                            bean.date = JsonUtils.validStringIsNull(item, "date");
                            bean.time = JsonUtils.validStringIsNull(item, "time");
                            bean.yf_id = JsonUtils.validStringIsNull(item, "yf_id");
                            list.add(bean);
                        }
                        if (responseListener != null) {
                            // The list holds only this page; combining pages is left to the
                            // caller.
                            responseListener.onResult(0, null, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    // =================电影================//

    /**
     * 获取电影标签
     */
    public void obtianMovieLable(Context context, String type, String name, final OnHttpRequestListListener<MovieLaberBean> responseListener) {
        JSONObject postobject = new JSONObject();

        try {
            // The body carries the flag and name only.
            postobject.put("flag", "queryhotkeyword");
            postobject.put("name", name);
            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/home", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        ArrayList<MovieLaberBean> list = new ArrayList<MovieLaberBean>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            MovieLaberBean bean = new MovieLaberBean();
                            // Five fields are copied per element into MovieLaberBean; keys not
                            // listed here are not read.
                            bean.cid = JsonUtils.validStringIsNull(item, "cid");
                            bean.title = JsonUtils.validStringIsNull(item, "title");
                            bean.type = JsonUtils.validStringIsNull(item, "type");
                            bean.picture = JsonUtils.validStringIsNull(item, "picture");
                            bean.createtime = JsonUtils.validStringIsNull(item, "createtime");
                            list.add(bean);
                        }
                        if (responseListener != null) {
                            responseListener.onResult(0, null, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);

                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 电影分类 接口
     */
    public void MovieClassification(Context context, String name, final OnHttpRequestListener<MovieClassificationBean> responseListener) {
        JSONObject postobject = new JSONObject();

        try {
            postobject.put("flag", "querySearchTag");
            postobject.put("name", name);
            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/newvideo", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {

                    // optJSONObject returns null when data is missing or not an object, so that
                    // case reports -1 without an exception.
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        onErrorResponse(null);
                        return;
                    }
                    // Gson fills the region, year and type lists of MovieClassificationBean from
                    // the data object.
                    MovieClassificationBean bean = CommBiz.getInstance().getGson().fromJson(data.toString(), MovieClassificationBean.class);
                    if (responseListener != null) {
                        responseListener.onResult(0, null, bean);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取电影内容 接口
     */
    public void obtianClassCntent(Context context, int page, String region, String type, String year, String tabname, final OnHttpRequestListListener<MovieContentBean> responseListener) {
        JSONObject postobject = new JSONObject();
        try {
            postobject.put("flag", "queryDataList");
            // The tab name is sent as "name", the same key the other requests use for their
            // category.
            postobject.put("name", tabname);
            postobject.put("pageindex", page + "");
            // Pages hold 9 items, and keyword is always sent as an empty string.
            postobject.put("pagesize", "9");
            // region, year and type are the three filters for which MovieClassification returns
            // choice lists; they are sent as given, even when null.
            postobject.put("region", region);
            postobject.put("year", year);
            postobject.put("type", type);
            postobject.put("keyword", "");

            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://api.tvportal.example/rest/api/newvideo", postobject, new HttpRequestUtil.OnRequestObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing or non-array data field throws here and leads to
                        // onErrorResponse.
                        JSONArray jsonArray = response.getJSONArray("data");
                        ArrayList<MovieContentBean> list = new ArrayList<MovieContentBean>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            MovieContentBean bean = new MovieContentBean();

                            // Four fields are copied per element into MovieContentBean.
                            bean.cid = JsonUtils.validStringIsNull(item, "cid");
                            bean.name = JsonUtils.validStringIsNull(item, "name");
                            bean.type = JsonUtils.validStringIsNull(item, "type");
                            bean.picture = JsonUtils.validStringIsNull(item, "picture");
                            JsonUtils.validStringIsNull(item, "list");
                            list.add(bean);
                        }
                        if (responseListener != null) {
                            responseListener.onResult(0, null, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(Throwable error) {
                    if (responseListener != null) {
                        responseListener.onResult(-1, null, null);
                    }
                }

            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Holder class: the JVM initializes it once, on first access, so the instance is built lazily
     * and only once even across threads.
     */
    private static final class HomeBizInstance {
        private static final HomeBiz instance = new HomeBiz();
    }

}
