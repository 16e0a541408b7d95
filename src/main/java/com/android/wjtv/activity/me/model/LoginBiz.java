/*
 * Sends the app's account requests to remote HTTP services and reports each outcome through a
 * listener's onResult. These cover login, registration, SMS check code, password change, nickname
 * edit, favourites, channel details and feedback. Each request method builds its own
 * HttpRequestUtil, sends form params, a query string or a JSON body, and parses the reply in a
 * callback; parse errors go down the same failure path as network errors, so the listener sees -1
 * with null data. Login shares state with the rest: on success it sets MyApplication.userBean,
 * whose uid changName, obtainFav, obtainChannelDetails and feedBack read, so those calls expect a
 * user to be set first. Phone and password are kept through Utils.saveData under the USERNAME and
 * PASSWORD keys.
 */
package com.android.wjtv.activity.me.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.CommBiz;
import com.android.wjtv.utils.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 用户登录、注册等接口
 */
public class LoginBiz {

    /**
     * URL地址配置
     */
    public static final String TRANSFER_URL = "http://transfer.example/Transfer/";

    /**
     * 获取用户信息接口网址
     */
    public static final String USER_INFO = TRANSFER_URL + "TransferUserInfo.aspx";

    /**
     * 登录接口网址
     */
    public static final String LOGIN_URL = TRANSFER_URL + "TransferUserLogin.aspx";
    /**
     * 注册接口网址
     */
    public static final String REGISTER_URL = TRANSFER_URL + "TransferRegister.aspx";

    /**
     * 修改密码接口网址
     */
    public static final String PASSWORD_MOD_URL = TRANSFER_URL + "TransferForgotPass.aspx";

    /**
     * 上传头像的网址
     */
    public static final String UPLOAD_HEAD_URL = TRANSFER_URL + "TransferAvatar.aspx";

    /**
     * 保存用户名到本地
     */
    public static final String USERNAME = "username";
    /**
     * 保存密码到本地
     */
    public static final String PASSWORD = "password";

    /**
     * Returns the one shared instance. The holder class below is only initialised on the first
     * call, so creation is lazy, and JVM class initialisation makes it happen once even when
     * several threads call at the same time.
     */
    public static LoginBiz getInstance(){
        return LoginBizInstance.instance;
    }

    private static final class LoginBizInstance{
        private static final LoginBiz instance = new LoginBiz();
    }

    /**
     * Posts phone and password as form fields to the login endpoint. The listener gets the
     * server's code parsed to an int together with its msg, or -1 with nulls when the request
     * fails or the reply can't be parsed.
     */
    public void login(final Context context, final String phone, final String password, final OnHttpRequestListener<BaseBean> listener) {
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        requestUtil.httpPost(LOGIN_URL, params, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int arg0, String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    String data = JsonUtils.validStringIsNull(object, "data");
                    String msg = JsonUtils.validStringIsNull(object, "msg");
                    String code = JsonUtils.validStringIsNull(object, "code");

                    // Only an accepted login (code 200) is kept in memory and saved for the next start.
                    if ("200".equals(code)) {
                        // Gson maps the data string onto UserInfoBean and stores it as the
                        // app-wide current user; for a null string Gson returns null.
                        UserInfoBean infoBean = CommBiz.getInstance().getGson().fromJson(data, UserInfoBean.class);
                        MyApplication.userBean = infoBean;
                        // The stored phone and password are the values the caller passed in, not
                        // values taken from the reply.
                        Utils.saveData(context, USERNAME, phone);
                        Utils.saveData(context, PASSWORD, password);
                    }

                    if (listener != null) {
                        // A missing or non-numeric code makes parseInt throw, and the catch below
                        // turns that into the -1 failure result.
                        listener.onResult(Integer.parseInt(code), msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                	// Routes parse errors into onFailure, so the listener sees the same -1 result
                	// as for a network failure.
                	onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int arg0, String value, Throwable throwable) {
                if (listener != null) {
                    // Network and parse failures both arrive as -1 with no message, so callers
                    // can't tell them apart.
                    listener.onResult(-1, null, null);
                }
            }
        });

    }
    /**
     * 获取验证码
     * @param context
     * @param phone 手机号
     * @param type 类型
     * @param listener
     */
    public void getCheckCode(final Context context, final String phone, final int type, final OnHttpRequestListener<BaseBean> listener) {
        // platformStr feeds both the hashed string and the query, which keeps the two values
        // equal.
        String platformStr = "10";
        // Joins phone, platform and type with fixed separators, in that order; changing the order
        // or any part changes the digest.
        String valStr = phone + "<SALT_PART_1>" + platformStr + "<SALT_PART_2>" + type + "<SALT_PART_3>";
        String valMD5Str = getMD5Str(valStr);

        // Values are appended to the URL without encoding. For example, phone 13800000000 and type
        // 1 give a query of phone=13800000000&type=1&platform=10&val=<32 hex chars>.
        String url = "http://sms.example/SMSSend/SendCheckCode?phone="+phone+"&type="+type+"&platform="+platformStr+"&val="+valMD5Str;

        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int arg0, String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    // This reply carries a boolean success, which is mapped to 0 or -1. The
                    // reply's code field is passed as the message argument, not as the result
                    // code.
                    boolean success = JsonUtils.validBooleanIsNull(object, "success");
                    String code = JsonUtils.validStringIsNull(object, "code");

                    if (listener != null) {
                        listener.onResult(success ? 0 : -1, code, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int arg0, String value, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 获取MD5值
     * @param str
     * @return
     */
    public static String getMD5Str(String str) {
        // Returns the MD5 digest of str's UTF-8 bytes as a lowercase hex string with two
        // characters per byte.
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider ends the whole process instead of returning.
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // 0xFF & turns a signed byte into 0–255 (for example -1 becomes 255, written "ff").
            // toHexString drops leading zeros, so values below 0x10 get a "0" prefix: 0x0A gives
            // "a", which is written as "0a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

    /**
     * 注册
     *
     * @param context
     * @param phone
     * @param password
     * @param listener
     */
    public void regist(final Context context, final String phone, final String password, final OnHttpRequestListener<BaseBean> listener) {
        // Registers the phone and password together with fixed source fields; the listener gets 0
        // on code 200 and -1 otherwise, with the reply's msg.
        RequestParams params = new RequestParams();
        params.put("phone", phone);//手机号码(不能为空)
        params.put("password", password);
        params.put("name", "");//用户名
        params.put("truename", "");//真实姓名
        params.put("phone", phone);//手机号码
        params.put("is_you", 1);//是否独立注册
        params.put("type", 1);//注册来源
        params.put("sourcid", 52);//来源id

        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpPost(REGISTER_URL, params, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int arg0, String value) {
                try {
                    JSONObject json = new JSONObject(value);

                    // Here code is read as an int rather than parsed from a string as login does,
                    // and the listener gets 0 or -1 instead of the raw code.
                    int code = JsonUtils.validIntIsNull(json, "code");
                    String msg = JsonUtils.validStringIsNull(json, "msg");
                    if (200 == code) {
                        // A successful registration saves the credentials but does not set
                        // MyApplication.userBean, so the uid-based calls still need a login.
                        Utils.saveData(context, USERNAME, phone);
                        Utils.saveData(context, PASSWORD, password);
                    }

                    if (listener != null) {
                        listener.onResult(200 == code ? 0 : -1, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                	onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int arg0, String value, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * url_home_v2 has no trailing slash because UserEditUrlPathBase starts with one.
     */
    public static final String url_home_v2 = "http://passport.example:800";
    public static final String url_home_v1 = "http://passport.example:800/";
    public static final String change_phone = url_home_v1 + "PassportLogin/avatar/";// 上传头像
    /**
     * The bare path is also passed to EncryptUtils when the edit request body is built.
     */
    public static final String UserEditUrlPathBase = "/Passport/Edit";
    public static final String UserEditUrl = url_home_v2 + UserEditUrlPathBase;

    /**
     * 修改昵称
     */
    public void changName(final Context context, String name, String birthday,final OnHttpRequestListener<BaseBean> listener) {
        // Sends uid, new name, an empty address and birthday in a JSON body that
        // EncryptUtils.enrtyptPostJsonValue builds from this map and the edit path.
        Map<String, String> map = new HashMap<String, String>();
        // Reads uid from MyApplication.userBean, so a login must have set the user first.
        map.put("uid", MyApplication.userBean.uid);
        map.put("username", name);
        map.put("address", "");
        map.put("birthday", birthday);
        JSONObject object = EncryptUtils.enrtyptPostJsonValue(map, LoginBiz.UserEditUrlPathBase);
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson(LoginBiz.UserEditUrl, object, new HttpRequestUtil.OnRequestObjectListener() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String msg = JsonUtils.validStringIsNull(response, "msg");
                    if (listener != null) {
                        // The result is 0 whenever a response object arrives; only msg is read
                        // from it.
                        listener.onResult(0, msg, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onErrorResponse(e);
                }
            }

            @Override
            public void onErrorResponse(Throwable throwable) {
                if (listener != null) {
                    // On error the message comes from the R.string.file resource rather than from
                    // the reply.
                    listener.onResult(-1, context.getString(R.string.file), null);
                }
            }
        });

    }


    /**
     * 修改密码
     *
     * @param context
     * @param phone   手机号码
     */
    public void modifyPass(final Context context, String phone, String newpassword, final OnHttpRequestListener<BaseBean> listener) {
        // Sets a new password for the phone through the forgot-password endpoint. The listener
        // gets 0 on code 200 and -1 otherwise.
        RequestParams params = new RequestParams();
        params.put("phone", phone);//手机号码(不能为空)
        params.put("newpassword", newpassword);// 输入新密码

        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpPost(PASSWORD_MOD_URL, params, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int arg0, String value) {
                try {
                    JSONObject json = new JSONObject(value);

                    int code = JsonUtils.validIntIsNull(json, "code");
                    String msg = JsonUtils.validStringIsNull(json, "msg");
                    if (200 == code) {
                        // After a successful change, writes null over the saved PASSWORD and
                        // leaves USERNAME as it is.
                        Utils.saveData(context, PASSWORD, null);
                    }

                    if (listener != null) {
                        listener.onResult(200 == code ? 0 : -1, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                	onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int arg0, String value, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });

    }

    /**
     * 我的收藏列表
     */
    public void obtainFav(final Context context,final OnHttpRequestListListener<FavBean> listener) {
        // JSON building sits in this outer try because JSONObject.put declares JSONException. If
        // put throws, the error is only printed and the listener is never called.
        try {
        JSONObject object = new JSONObject();
        // The flag selects the action. obtainFav and feedBack post to the same user endpoint and
        // differ only by flag.
        object.put("flag","getcollect");
        object.put("userid", MyApplication.userBean.uid);
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson("http://rest.example/rest/api/user", object, new HttpRequestUtil.OnRequestObjectListener() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String data = JsonUtils.validStringIsNull(response, "data");
                    // The TypeToken keeps the ArrayList<FavBean> element type at runtime, so Gson
                    // builds FavBean objects rather than maps. A null data string gives a null
                    // list, which is still passed with code 0.
                    ArrayList<FavBean> list = CommBiz.getInstance().getGson().fromJson(data, new TypeToken<ArrayList<FavBean>>(){}.getType());
                    if (listener != null) {
                        listener.onResult(0, null, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                	// Passes null as the throwable, which onErrorResponse does not read.
                	onErrorResponse(null);
                }
            }
            @Override
            public void onErrorResponse(Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点播频道详情
     */
    public void obtainChannelDetails(final Context context,String channelid,final OnHttpRequestListener<ChannelBean> listener) {
        // Posts the getchanneldetails flag with the user's uid and the channelid to the channel
        // endpoint, then maps the reply's data onto a single ChannelBean.
        try {
            JSONObject object = new JSONObject();
            object.put("flag","getchanneldetails");
            object.put("userid", MyApplication.userBean.uid);
            object.put("channelid", channelid);
            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://rest.example/rest/api/channel", object, new HttpRequestUtil.OnRequestObjectListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String data = JsonUtils.validStringIsNull(response, "data");
                        ChannelBean channelBean = CommBiz.getInstance().getGson().fromJson(data, ChannelBean.class);
                        if (listener != null) {
                            listener.onResult(0, null, channelBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    	onErrorResponse(null);
                    }
                }
                @Override
                public void onErrorResponse(Throwable throwable) {
                    if (listener != null) {
                        listener.onResult(-1, null, null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户意见反馈接口
     */
    public void feedBack(final Context context,String content,final OnHttpRequestListener<BaseBean> listener) {
        // Posts the content with the user's uid under the addFeedback flag. The result is 0
        // whenever a response arrives.
        try {
            JSONObject object = new JSONObject();
            object.put("flag","addFeedback");
            object.put("userid", MyApplication.userBean.uid);
            object.put("content", content);
            HttpRequestUtil requestUtil = new HttpRequestUtil(context);
            requestUtil.postJson("http://rest.example/rest/api/user", object, new HttpRequestUtil.OnRequestObjectListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // This reply's message key is errmsg, where the other handlers read msg.
                        String msg = JsonUtils.validStringIsNull(response, "errmsg");
                        if (listener != null) {
                            listener.onResult(0, msg, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    	onErrorResponse(null);
                    }
                }
                @Override
                public void onErrorResponse(Throwable throwable) {
                    if (listener != null) {
                        listener.onResult(-1, null, null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
