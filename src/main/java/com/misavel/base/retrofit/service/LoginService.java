/*
 * Declares a Retrofit JSON POST that changes the mobile number bound to a third-party login. The
 * caller passes the host, and the access token goes in the query string.
 */
package com.misavel.base.retrofit.service;

import com.misavel.base.Model.ChangePhoneBean;
import com.misavel.base.retrofit.response.ModifyPhoneResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：第三方绑定手机
 */


public interface LoginService {

    @Headers("Content-Type: application/json")//样式
    @POST("http://{smp_api}/smpapi/users/modifyMobile")//请求地址
    Observable<ModifyPhoneResponse> changeThirdPartyPhoneNumber(@Path("smp_api") String smpApi, @Query("ACCESS_TOKEN") String token, @Body ChangePhoneBean changePhoneBean);
}
