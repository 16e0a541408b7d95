/*
 * Runs the two-step WeChat OAuth login. loadWeixinAccessToken exchanges a login code for an access
 * token and openid, and loadWeixinUserInfo uses that pair to fetch the user's profile. Each
 * request opens an HttpHelper, sends a GET, reads the body as UTF-8 text and hands it to a private
 * org.json parser. A non-200 status or any exception yields null, and the helper is disconnected
 * on every path.
 */
package com.misavel.utils;

import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * User about
 */
public class UserUtil
{
    /**
     * 获取token
     *
     * @param tokenCode 第三方联合登录获取的code
     * @return [0token, 1openid]
     */
    public static String[] loadWeixinAccessToken(String tokenCode)
    {
        HttpHelper httpHelper = new HttpHelper();
        // The query carries the app id, the secret, the one-time code and
        // grant_type=authorization_code, as the code-to-token exchange requires.
        String urlStr = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code="
                + tokenCode + "&grant_type=authorization_code";
        InputStream result = null;
        HttpResponse response = null;
        try
        {
            httpHelper.connect();
            // 只记录地址部分，不记录密钥和code
            Timber.d("loadWeixinAccessToken() url = " + urlStr.substring(0, urlStr.indexOf('?')));
            response = httpHelper.doGet(urlStr);
            Timber.d("loadWeixinAccessToken() url = " + urlStr.substring(0, urlStr.indexOf('?')));
            Timber.d("loadWeixinAccessToken() StatusCode = " + response.getStatusLine().getStatusCode());
            // Any status other than 200 falls through to disconnect and a null result.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(result, "utf-8"));

                String str = null;
                StringBuffer sb = new StringBuffer();
                // readLine drops line breaks, so the body is joined into one string, which does no
                // harm to JSON parsing.
                while ((str = reader.readLine()) != null)
                {
                    sb.append(str);
                }
                result.close();

                String accessToken_json = sb.toString();
                // An error reply that is still valid JSON parses without throwing, so a non-null
                // result can hold empty strings for access_token and openid.
                String[] accessTokens = parseWXAccessToken(accessToken_json);
                httpHelper.disconnect();
                return accessTokens;
            }
            httpHelper.disconnect();
        } catch (Exception e)
        {
            // Disconnect also runs on the failure path, so the connection is released before null
            // is returned.
            httpHelper.disconnect();
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取用户信息
     *
     * @param accessToken
     * @param openId
     * @return
     */
    public static Map<String, String> loadWeixinUserInfo(String accessToken, String openId)
    {
        HttpHelper httpHelper = new HttpHelper();
        // accessToken and openId are the two values returned by loadWeixinAccessToken, and both
        // must come from the same login.
        String urlStr = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessToken + "&openid=" + openId;
        InputStream result = null;
        HttpResponse response = null;
        try
        {
            httpHelper.connect();
            // 只记录地址部分，不记录access_token
            Timber.d("loadWeixinUserInfo() url = " + urlStr.substring(0, urlStr.indexOf('?')));
            response = httpHelper.doGet(urlStr);
            Timber.d("loadWeixinUserInfo() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(result, "utf-8"));

                String str = null;
                StringBuffer sb = new StringBuffer();
                while ((str = reader.readLine()) != null)
                {
                    sb.append(str);
                }
                result.close();

                String userInfo_json = sb.toString();
                Map<String, String> userInfo = parseWXUserInfo(userInfo_json);
                httpHelper.disconnect();
                return userInfo;
            }
            httpHelper.disconnect();
        } catch (Exception e)
        {
            httpHelper.disconnect();
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Copies six profile fields into a map keyed by the same names. optString turns absent fields
     * into "", and only malformed JSON returns null.
     */
    private static Map<String, String> parseWXUserInfo(String user_json)
    {
        Map<String, String> userInfo = null;
        try
        {
            JSONObject userJ = new JSONObject(user_json);
            String openid = userJ.optString("openid");
            String nickname = userJ.optString("nickname");
            String sex = userJ.optString("sex");
            String city = userJ.optString("city");
            String province = userJ.optString("province");
            String headimgurl = userJ.optString("headimgurl");

            userInfo = new HashMap<>();
            userInfo.put("openid", openid);
            userInfo.put("nickname", nickname);
            // "1" becomes 男, and every other value, including "2", "0" and an absent field,
            // becomes 女.
            userInfo.put("sex", "1".equals(sex) ? "男" : "女");
            userInfo.put("city", city);
            userInfo.put("province", province);
            userInfo.put("headimgurl", headimgurl);
            userInfo.put("openid", openid);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return userInfo;
    }

    /**
     * Returns {access_token, openid} in that order. Absent fields become "", and malformed JSON
     * returns null.
     */
    private static String[] parseWXAccessToken(String token_json)
    {
        String[] accessKeys = null;

        try
        {
            JSONObject tokenJ = new JSONObject(token_json);
            String access_token = tokenJ.optString("access_token");
            String openid = tokenJ.optString("openid");

            accessKeys = new String[]{access_token, openid};
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return accessKeys;
    }
}
