/*
 * Each public call names an endpoint and its parameters as alternating name/value arguments. get
 * puts them in the query string and post puts them in a JSON body, while url always adds the
 * shared access token read from Parameter. body turns the HTTP reply into text only on status 200
 * with a non-empty body, and a parser (message, thirdParty, one, list, or the inline code in
 * getUserInfo) turns that text into a bean. Each parser hands the reply code to checkToken, which
 * calls init on -3 or -4, so the next URL built carries the new token. Only getOrderList and
 * getTicketList retry by themselves, and only once.
 */
package com.jalnotor.sdk.smp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnotor.sdk.base.BaseResponse;
import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;
import com.jalnotor.sdk.util.JsonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The SMP API: users, third-party accounts, orders, vouchers, free VIP and payments, at
 * http://{SMPAPI}/smpapi/... with ACCESS_TOKEN = Parameter.getSmpAccessToken(). Replies are the
 * envelope {code, success, message, data}: 100 = OK, -3/-4 = token missing or invalid (the token
 * is then renewed so that the caller's retry carries a fresh one). Order, voucher and pay calls
 * report the server's answer as it is.
 */
public class SmpClient {

    /** Fetches a new SMP access token (GET /smpapi/token/get). */
    public static void init() {
        // Requests the token over plain http from the SMP host that SoapClient currently reports.
        String token = TokenManager.requestToken("http://" + SoapClient.getSmpapi() + "/smpapi/token/get");
        // An empty or null result leaves the stored token untouched, so a failed renewal keeps
        // sending the old one.
        if (!TextUtils.isEmpty(token)) {
            Parameter.setSmpAccessToken(false, token);
        }
    }

    /** data: the user's profile (SmpUserInfoBean.DataBean.UserBean fields). */
    public static SmpUserInfoBean getUserInfo(String userId) {
        // json is null when the request threw, the status was not 200 or the body was empty; all
        // of these collapse to a null result here.
        String json = get("/smpapi/users/getUserInfo", "userId", userId);
        if (json == null) {
            return null;
        }
        try {
            // Parsed field by field with opt getters: a missing key becomes a default (empty
            // string, 0, false) instead of an error, and only a body that is not a JSON object
            // lands in the catch.
            JSONObject obj = new JSONObject(json);
            SmpUserInfoBean bean = new SmpUserInfoBean();
            bean.setCode(obj.optInt("code"));
            bean.setMessage(obj.optString("message"));
            bean.setSuccess(obj.optBoolean("success"));
            JSONObject u = obj.optJSONObject("data");
            if (u != null) {
                // DataBean and UserBean are inner classes, so each is created through its
                // enclosing instance; when there is no data object the bean keeps just code,
                // message and success.
                SmpUserInfoBean.DataBean data = bean.new DataBean();
                SmpUserInfoBean.DataBean.UserBean user = data.new UserBean();
                user.setId(u.optString("id"));
                user.setUserId(u.optString("userId"));
                user.setNickName(u.optString("nickName"));
                user.setRealName(u.optString("realName"));
                user.setPhoto(u.optString("photo"));
                user.setBirthday(u.optString("birthday"));
                user.setSex(u.optInt("sex"));
                user.setLevel(u.optString("level"));
                user.setMobile(u.optString("mobile"));
                user.setAddr(u.optString("addr"));
                user.setCountry(u.optString("country"));
                user.setPostcode(u.optString("postcode"));
                user.setIsLocal(u.optString("isLocal"));
                user.setTerminalId(u.optString("terminalId"));
                user.setThirdpartChannel(u.optString("thirdpartChannel"));
                user.setThirdpartId(u.optString("thirdpartId"));
                user.setBalances(u.optInt("balances"));
                user.setEnableUTC(u.optLong("enableUTC"));
                user.setExpperiod(u.optLong("expperiod"));
                data.setUserBean(user);
                bean.setDataBean(data);
            }
            // Runs after the bean is built, so on -3/-4 the token is renewed and the bean with
            // that code is still returned for the caller to retry.
            checkToken(bean.getCode());
            return bean;
        } catch (Exception e) {
            Timber.e("getUserInfo() error:" + e);
            return null;
        }
    }

    /** null or a negative sex (the callers pass -1) leaves that field as it is. */
    public static SmpMessageBean setUserInfo(String userId, String nickName, String birthday, int sex) {
        // A non-negative sex goes into the body as an Integer; mapping negatives to null is what
        // makes post drop the key.
        return message(post("/smpapi/users/setUserInfo", "userId", userId, "nickName", nickName, "birthday", birthday,
                "sex", sex < 0 ? null : sex));
    }

    /** Uploads the image file as the multipart part "photo" of the current user. */
    public static SmpMessageBean setUserPhoto(String filePath) {
        // Returns before any connection is opened when no path is given.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // connect precedes the try and disconnect sits in finally, so the connection is closed on
        // success, on a null body and on any exception.
        HttpHelper helper = new HttpHelper();
        helper.connect();
        try {
            // The user id comes from Parameter.getUser(), not from an argument, and goes in the
            // query string next to the token; the file is sent as image/jpeg whatever its actual
            // content.
            HttpResponse res = helper.doPostFile(url("/smpapi/users/setUserPhoto", "userId", Parameter.getUser()), null,
                    filePath, "photo", "image/jpeg");
            return message(body(res));
        } catch (Exception e) {
            Timber.e("setUserPhoto() error:" + e);
            return null;
        } finally {
            helper.disconnect();
        }
    }

    /** data: {userId, password, thirdpartyId, mobile}; -1002 = not registered. */
    public static SmpThirdPartyBean checkThirdPartyRegistered(String thirdPartyId, String platform) {
        // thirdParty builds an SmpThirdPartyBean and renews the token on -3/-4; the caller tells
        // -1002 from 100 through getCode().
        return thirdParty(get("/smpapi/users/thirdParty/check", "thirdPartyId", thirdPartyId, "platform", platform));
    }

    /** Registers the third-party account bound to the mobile; the reply is as checkThirdPartyRegistered. */
    public static SmpThirdPartyBean getThirdPartyInfo(String platform, String thirdPartyId, String userName, String nickName,
                                                      String photo, String mobile, String sex, String birthday,
                                                      String country, String recommendCode) {
        // All ten values go into the JSON body as strings, and any null one is dropped by post.
        return thirdParty(post("/smpapi/users/thirdParty/register", "platform", platform, "thirdPartyId", thirdPartyId,
                "userName", userName, "nickName", nickName, "photo", photo, "mobile", mobile, "sex", sex,
                "birthday", birthday, "country", country, "recommendCode", recommendCode));
    }

    /** The user's orders of the product type (ProdBean list), null when the server says no. */
    public static ArrayList<ProdBean> getOrderList(boolean needTokenUpdate, String userId, String productType) {
        // list has already called checkToken, so on -3/-4 init has stored a fresh token before the
        // retry below builds its URL.
        BaseResponse<List<ProdBean>> res = list(get("/smpapi/order/list", "userId", userId, "productType", productType), ProdBean.class);
        // Retries once: the recursive call passes false, so a second token error is not retried
        // and falls through to null. Example: code -4 with true gives one renewal and one retry;
        // if that retry answers -4 too, a second renewal happens and null is returned.
        if (res != null && needTokenUpdate && isTokenError(res.getCode())) {
            return getOrderList(false, userId, productType);
        }
        // Only code 100 with non-null data yields a result, copied into a new ArrayList; an empty
        // data list gives an empty list, not null.
        return res != null && res.getCode() == 100 && res.getData() != null ? new ArrayList<>(res.getData()) : null;
    }

    /** The vouchers the user holds (TicketBean list), null when the server says no. */
    public static ArrayList<TicketBean> getTicketList(boolean needTokenUpdate, String userId) {
        // Same single token retry as getOrderList, guarded by needTokenUpdate.
        BaseResponse<List<TicketBean>> res = list(get("/smpapi/ticket/list", "userId", userId), TicketBean.class);
        if (res != null && needTokenUpdate && isTokenError(res.getCode())) {
            return getTicketList(false, userId);
        }
        return res != null && res.getCode() == 100 && res.getData() != null ? new ArrayList<>(res.getData()) : null;
    }

    /**
     * Returns the raw envelope, so callers check getCode() themselves; one has already renewed the
     * token on -3/-4, but nothing retries here.
     */
    public static BaseResponse<VipUserInfo> getVipUserInfo(String userId) {
        return one(get("/smpapi/vip/userInfo", "userId", userId));
    }

    /**
     * Sent as a POST, yet its reply is parsed like a list read, with data as a list of
     * VipUserInfo.
     */
    public static BaseResponse<List<VipUserInfo>> getVipVoucher(String userId, String authCode) {
        return list(post("/smpapi/vip/voucher", "userId", userId, "authCode", authCode), VipUserInfo.class);
    }

    public static BaseResponse<VipUserInfo> activateVip(String userId) {
        return one(post("/smpapi/vip/activate", "userId", userId));
    }

    /** Buys the product (or media) with one of the user's vouchers. */
    public static SmpMessageBean TicketPayBuy(String userId, String productId) {
        return message(post("/smpapi/pay/ticket", "userId", userId, "productId", productId));
    }

    /** Creates an Alipay order; on 100 data is the order string for the Alipay SDK. */
    public static SmpMessageBean ZFBPayBuy(String userId, String productId, long orderId, boolean renew, int productType) {
        // JSONObject.put keeps the boxed long, boolean and int, so orderId, renew and productType
        // go out as JSON numbers and booleans rather than strings.
        return message(post("/smpapi/pay/alipay", "userId", userId, "productId", productId, "orderId", orderId,
                "renew", renew, "productType", productType));
    }

    /** Carrier (VAC) billing; 100 = paid. */
    public static SmpMessageBean VacPayBuy(String userId, String productId, int productType) {
        return message(post("/smpapi/pay/vac", "userId", userId, "productId", productId, "productType", productType));
    }

    /**
     * -3 and -4 are the only codes that trigger renewal; every other code, including other
     * failures, leaves the token alone.
     */
    private static boolean isTokenError(int code) {
        return code == -3 || code == -4;
    }

    private static void checkToken(int code) {
        if (isTokenError(code)) {
            Timber.w("smp token invalid, get a new one");
            // init runs on the caller's thread before the parser returns, so parsing a token-error
            // reply also waits for the token request to finish.
            init();
        }
    }

    private static SmpMessageBean message(String json) {
        try {
            // Gson fills code, success, message and data by field name; data is a String field, so
            // a reply whose data is a JSON object or array makes Gson throw and yields null.
            SmpMessageBean bean = json == null ? null : new Gson().fromJson(json, SmpMessageBean.class);
            if (bean != null) {
                checkToken(bean.getCode());
            }
            return bean;
        } catch (Exception e) {
            Timber.e("SmpMessageBean parse error:" + e);
            return null;
        }
    }

    private static SmpThirdPartyBean thirdParty(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Same opt-getter approach as getUserInfo: missing keys become empty strings or 0, and
            // only a non-object body reaches the catch.
            JSONObject obj = new JSONObject(json);
            SmpThirdPartyBean bean = new SmpThirdPartyBean();
            bean.setCode(obj.optInt("code"));
            bean.setMessage(obj.optString("message"));
            bean.setSuccess(obj.optBoolean("success"));
            JSONObject d = obj.optJSONObject("data");
            if (d != null) {
                SmpThirdPartyBean.DataBean data = bean.new DataBean();
                data.setUserId(d.optString("userId"));
                data.setPassword(d.optString("password"));
                // The reply key is spelled thirdpartyId, unlike the thirdPartyId request
                // parameter.
                data.setThirdPartyId(d.optString("thirdpartyId"));
                data.setMobile(d.optString("mobile"));
                bean.setDataBean(data);
            }
            checkToken(bean.getCode());
            return bean;
        } catch (Exception e) {
            Timber.e("SmpThirdPartyBean parse error:" + e);
            return null;
        }
    }

    private static BaseResponse<VipUserInfo> one(String json) {
        // A null body skips parsing; otherwise JsonUtil builds the envelope with VipUserInfo as
        // the data type and its code is checked for a token error.
        BaseResponse<VipUserInfo> res = json == null ? null : JsonUtil.parseJsonToBaseResponse(json, VipUserInfo.class);
        if (res != null) {
            checkToken(res.getCode());
        }
        return res;
    }

    /**
     * The element class is passed explicitly because T is erased at runtime and the parser needs
     * it to build the list items.
     */
    private static <T> BaseResponse<List<T>> list(String json, Class<T> clazz) {
        try {
            BaseResponse<List<T>> res = json == null ? null : JsonUtil.parseJsonToBaseResponseWithListData(json, clazz);
            if (res != null) {
                checkToken(res.getCode());
            }
            return res;
        } catch (Exception e) {
            Timber.e("list parse error:" + e);
            return null;
        }
    }

    /** http://{SMPAPI}{path}?ACCESS_TOKEN=..&name=value..., values URL-encoded. */
    private static String url(String path, Object... query) throws Exception {
        // Read on every call, so a token stored by init is used by the very next request; with no
        // token, the text null is sent in its place.
        String token = Parameter.getSmpAccessToken();
        StringBuilder sb = new StringBuilder("http://").append(SoapClient.getSmpapi()).append(path)
                .append("?ACCESS_TOKEN=").append(URLEncoder.encode(token == null ? "null" : token, "UTF-8"));
        // Walks the varargs two at a time as name/value: a trailing name without a value is
        // ignored and a null value skips its pair. Example: ("userId", "a b", "productType", null)
        // appends only &userId=a+b; names are appended without encoding.
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                sb.append('&').append(query[i]).append('=').append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Any exception, including one from building the URL, is logged with the path and becomes
     * null.
     */
    private static String get(String path, Object... query) {
        HttpHelper helper = new HttpHelper();
        helper.connect();
        try {
            return body(helper.doGet(url(path, query)));
        } catch (Exception e) {
            Timber.e(path + " error:" + e);
            return null;
        } finally {
            helper.disconnect();
        }
    }

    /** POSTs the pairs as a JSON object (null values left out). */
    private static String post(String path, Object... pairs) {
        HttpHelper helper = new HttpHelper();
        helper.connect();
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // org.json's put removes the key when the value is null, which is how null values
                // end up absent; names pass through String.valueOf.
                json.put(String.valueOf(pairs[i]), pairs[i + 1]);
            }
            // url gets no pairs here, so the query string holds only ACCESS_TOKEN and every
            // parameter travels in the JSON body.
            return body(helper.doPost(url(path), json));
        } catch (Exception e) {
            Timber.e(path + " error:" + e);
            return null;
        } finally {
            helper.disconnect();
        }
    }

    /** The reply text on HTTP 200, else null. */
    private static String body(HttpResponse res) throws Exception {
        // A null response or any status other than 200 is logged with its status and gives null
        // without the body being read.
        if (res == null || res.getStatusLine().getStatusCode() != 200) {
            Timber.w("smp reply: " + (res == null ? "null" : res.getStatusLine().getStatusCode()));
            return null;
        }
        String json = HttpHelper.getResponseString(res);
        // Only the length of the reply is logged, not its text.
        Timber.i("smp reply: " + (json == null ? 0 : json.length()) + " chars");
        // An empty body also maps to null, so callers need a single null check for no usable
        // reply.
        return TextUtils.isEmpty(json) ? null : json;
    }
}
