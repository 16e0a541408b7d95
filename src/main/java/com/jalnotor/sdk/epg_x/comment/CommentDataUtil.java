/*
 * Submits new comments and fetches paged comment lists from the EPG server over HTTPS, placing an
 * access token in each request's query string. submitComment POSTs a JSON body and turns the reply
 * into a CommentInfo holding the created comment, through parseJsonToMessage. getComment builds a
 * GET query and turns the reply into a CommentInfo holding a page of comments with their child
 * comments, through parseJsonToCommentInfo. Both read the token and user from Parameter, and both
 * ask TokenManager for a new token when the server answers with code -3 or -4. Either returns null
 * when the host is empty, the status is not 200, the reply is empty or starts with "invalid", or
 * an exception is thrown.
 */
package com.jalnotor.sdk.epg_x.comment;

import android.content.Context;
import android.text.TextUtils;

import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.util.HttpHelper;
import com.misavel.utils.AppUtil;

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

public class CommentDataUtil {
    private final static boolean DEBUG_SWITCH = false;

    /**
     * Sends mediaTitle, sourceId and a client-info value built from context alongside the bean's
     * fields. The user sent comes from Parameter, not from the bean's user field.
     */
    public static CommentInfo submitComment(CommentBean commentBean, String mediaTitle, String sourceId, Context context) {
        CommentInfo commentInfo = null;
        if (commentBean == null) {
            Timber.e("submitComment() error: commentBean==null");
            return commentInfo;
        }
        if (TextUtils.isEmpty(SoapClient.getEpgx_https())) {
            Timber.e("submitComment() error: epgx_https=" + SoapClient.getEpgx_https());
            return commentInfo;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mediaId", commentBean.getMediaId());
            // A pid of 0 becomes null, which removes the key, so such a comment is sent without
            // pid. An empty at and a null program are sent as empty strings instead of being
            // dropped.
            json.put("pid", commentBean.getPid()==0?null:commentBean.getPid());
            json.put("user", Parameter.getUser());
            json.put("at", TextUtils.isEmpty(commentBean.getAt())?"":commentBean.getAt());
            json.put("content", commentBean.getContent());
            json.put("program", commentBean.getProgram()==null?"":commentBean.getProgram());
            json.put("mediaTitle", mediaTitle);
            json.put("sourceId", sourceId);
            json.put("clientInfo", AppUtil.generateClientInfo(context));
            json.put("level", commentBean.getLevel());
            Timber.i("submitComment() json="+json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            //发起post请求，返回相应结果
            String reqUrl = "https://" + SoapClientJustLogin.getSmpapi_https() + "/epgx/media/comments/v2/add" + "?ACCESS_TOKEN=";
            String accessToken = Parameter.getEpgXAccessToken();
            reqUrl += accessToken;//需要加上token认证
            // the access token is masked in the log
            Timber.i("submitComment() reqUrl="+reqUrl.replace("ACCESS_TOKEN=" + accessToken, "ACCESS_TOKEN=***"));
            HttpResponse httpResponse = httpHelper.doPost(reqUrl, json);
            if (httpResponse != null) {
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Timber.i("submitComment() responseCode="+responseCode);
                // Only a 200 reply is parsed; any other status returns null, even if its body
                // holds a code.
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
                    Timber.i("submitComment() jsonResult="+jsonResult);
                    //获得返回结果后，做解析处理
                    if (jsonResult != null &&!TextUtils.isEmpty(jsonResult)&&!jsonResult.startsWith("invalid")) {
                        commentInfo = parseJsonToMessage(jsonResult);
                        // parseJsonToMessage never returns null, so getCode is reached even when
                        // the reply was not valid JSON, and in that case it gives 0.
                        int code = commentInfo.getCode();
                        if (code == -3 || code == -4) {//token过期或无效 -3 -4
                            // After a -3 or -4 code the token is reset and loaded again, but this
                            // call is not retried. The caller gets back the info carrying that
                            // code and has to submit again.
                            TokenManager.getInstance().isInit = false;
                            TokenManager.getInstance().init();
                            Timber.w("uploadSubscribeBean() error: token invalid, reGet token...");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("submitComment() error:"+e.toString());
        } finally{
            httpHelper.disconnect();
        }
        return commentInfo;
    }

    /**
     * pid, pageindex and pagesize go straight into the query with no range check, and there is no
     * null check on mediaId here.
     */
    public static CommentInfo getComment(String mediaId, int pid, int pageindex, int pagesize, String sourceId) {
        CommentInfo commentInfo = null;
        if (TextUtils.isEmpty(SoapClient.getEpgx_https())) {
            Timber.e("getComment() error: epgx_https=" + SoapClient.getEpgx_https());
            return commentInfo;
        }
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.connect();
        try {
            //发起get请求，返回相应结果
            String reqUrl = "https://" + SoapClientJustLogin.getSmpapi_https() + "/epgx/media/comments/v2/list" + "?ACCESS_TOKEN=";
            String accessToken = Parameter.getEpgXAccessToken();
            reqUrl += accessToken;//需要加上token认证
            // The mediaId parameter takes sourceId when that is non-empty and otherwise falls back
            // to mediaId. For example, pid 0, page 1, size 20, an empty sourceId and mediaId "m1"
            // append "&pid=0&pageindex=1&pagesize=20&mediaId=m1&user=" followed by the user.
            reqUrl += "&pid=" + pid + "&pageindex=" + pageindex + "&pagesize=" + pagesize + (TextUtils.isEmpty(sourceId)?"&mediaId=" + mediaId:"&mediaId=" + sourceId) + "&user=" + Parameter.getUser();
            // the access token is masked in the log
            Timber.i("getComment() reqUrl="+reqUrl.replace("ACCESS_TOKEN=" + accessToken, "ACCESS_TOKEN=***"));
            // A GET sends no body, so every parameter travels in the query string built above.
            HttpResponse httpResponse = httpHelper.doGet(reqUrl);
            if (httpResponse != null) {
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Timber.i("getComment() responseCode="+responseCode);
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
                    Timber.i("getComment() jsonResult="+jsonResult);
                    //获得返回结果后，做解析处理
                    if (jsonResult != null &&!TextUtils.isEmpty(jsonResult)&&!jsonResult.startsWith("invalid")) {
                        commentInfo = parseJsonToCommentInfo(jsonResult);
                        // Same token handling as submitComment: a -3 or -4 reply triggers a token
                        // reload and is still returned to the caller unchanged.
                        int code = commentInfo.getCode();
                        if (code == -3 || code == -4) {//token过期或无效 -3 -4
                            TokenManager.getInstance().isInit = false;
                            TokenManager.getInstance().init();
                            Timber.w("uploadSubscribeBean() error: token invalid, reGet token...");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("submitComment() error:"+e.toString());
        } finally{
            httpHelper.disconnect();
        }
        return commentInfo;
    }

    /**
     * Among the calls here, only the JSONObject constructor can throw a JSONException, since the
     * opt getters return defaults. An unparseable reply therefore yields an info with every field
     * at its default.
     */
    private static CommentInfo parseJsonToCommentInfo(String jsonResult) {
        CommentInfo commentInfo = new CommentInfo();
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            int code = jsonObj.optInt("code");
            boolean success = jsonObj.optBoolean("success");
            String message = jsonObj.optString("message");
            commentInfo.setCode(code);
            commentInfo.setSuccess(success);
            commentInfo.setMessage(message);
            // The totals are stored whatever the code is, so a non-100 reply can still carry
            // counts while its list stays null.
            commentInfo.setTotalRecord(jsonObj.optInt("totalRecord"));
            commentInfo.setTotalPageCount(jsonObj.optInt("totalPageCount"));
            // Only code 100 fills the list, so a null list from getList means no page was
            // returned.
            if (code == 100) {
                List<CommentBean> list = new ArrayList<>();
                JSONArray jsonArr = jsonObj.optJSONArray("list");
                for (int i = 0; i < jsonArr.length(); i++) {
                    CommentBean commentBean = new CommentBean();
                    JSONObject jsonObj2 = jsonArr.optJSONObject(i);
                    commentBean.setId(jsonObj2.optInt("id"));
                    commentBean.setPid(jsonObj2.optInt("pid"));
                    commentBean.setUser(jsonObj2.optString("user"));
                    // level is read for top-level comments only; the child comments parsed below
                    // do not get it.
                    commentBean.setLevel(jsonObj2.optString("level"));
                    // The server key is nickName with a capital N, and its value is stored in
                    // nickname.
                    commentBean.setNickname(jsonObj2.optString("nickName"));
                    commentBean.setPhoto(jsonObj2.optString("photo"));
                    commentBean.setAt(jsonObj2.optString("at"));
                    commentBean.setIsLike(jsonObj2.optInt("isLike"));
                    commentBean.setMediaId(jsonObj2.optString("mediaId"));
                    commentBean.setContent(jsonObj2.optString("content"));
                    commentBean.setLikes(jsonObj2.optInt("likes"));
                    commentBean.setState(jsonObj2.optInt("state"));
                    commentBean.setCreateUtc(jsonObj2.optLong("createUtc"));
                    List<CommentBean> list2 = new ArrayList<>();
                    JSONArray jsonArr2 = jsonObj2.optJSONArray("childs");
                    // The null check gives a comment without a childs array an empty list, so a
                    // top-level entry with no childs key ends up with childs of size 0.
                    for (int j = 0; jsonArr2 != null && j < jsonArr2.length(); j++) {
                        // Children are parsed one level deep: their own childs, level and program
                        // are not read, so childs stays null on them.
                        CommentBean commentBean2 = new CommentBean();
                        JSONObject jsonObj3 = jsonArr2.optJSONObject(j);
                        commentBean2.setId(jsonObj3.optInt("id"));
                        commentBean2.setPid(jsonObj3.optInt("pid"));
                        commentBean2.setUser(jsonObj3.optString("user"));
                        commentBean2.setNickname(jsonObj3.optString("nickName"));
                        commentBean2.setPhoto(jsonObj3.optString("photo"));
                        commentBean2.setAt(jsonObj3.optString("at"));
                        commentBean2.setMediaId(jsonObj3.optString("mediaId"));
                        commentBean2.setContent(jsonObj3.optString("content"));
                        commentBean2.setLikes(jsonObj3.optInt("likes"));
                        commentBean2.setIsLike(jsonObj3.optInt("isLike"));
                        commentBean2.setState(jsonObj3.optInt("state"));
                        commentBean2.setCreateUtc(jsonObj3.optLong("createUtc"));
                        list2.add(commentBean2);
                    }
                    commentBean.setChilds(list2);
                    list.add(commentBean);
                }
                commentInfo.setList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commentInfo;
    }

    /**
     * Parses the add reply. On code 100 the created comment under "data" becomes the info's data,
     * with the id, pid, state and createUtc assigned by the server.
     */
    private static CommentInfo parseJsonToMessage(String jsonResult) {
        CommentInfo commentInfo = new CommentInfo();
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            int code = jsonObj.optInt("code");
            boolean success = jsonObj.optBoolean("success");
            String message = jsonObj.optString("message");
            commentInfo.setCode(code);
            commentInfo.setSuccess(success);
            commentInfo.setMessage(message);
            if (code == 100) {
                // nickname, photo, isLike, level and program are not read from data, so they stay
                // at their defaults on the returned bean.
                CommentBean commentBean = new CommentBean();
                JSONObject dataObj = jsonObj.optJSONObject("data");
                commentBean.setId(dataObj.optInt("id"));
                commentBean.setPid(dataObj.optInt("pid"));
                commentBean.setUser(dataObj.optString("user"));
                commentBean.setAt(dataObj.optString("at"));
                commentBean.setMediaId(dataObj.optString("mediaId"));
                commentBean.setContent(dataObj.optString("content"));
                commentBean.setLikes(dataObj.optInt("likes"));
                commentBean.setState(dataObj.optInt("state"));
                commentBean.setCreateUtc(dataObj.optLong("createUtc"));
                commentInfo.setData(commentBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commentInfo;
    }
}
