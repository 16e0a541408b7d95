/*
 * Declares two Retrofit JSON POST calls to the host the caller passes as smp_api. Each sends the
 * access token as a query parameter and a JPushUploadBean body. relieveJPushId releases a push
 * registration on the server, and upJpushId reports one.
 */
package com.misavel.base.retrofit.service;

import com.misavel.base.Model.JPushUploadBean;
import com.misavel.base.retrofit.response.UpJPushResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：JPush
 */

public interface JPushService {
    @Headers("Content-Type: application/json")
    @POST("https://{smp_api}/smpapi/users/push/v2/relieve")
    Observable<UpJPushResponse> relieveJPushId(@Path("smp_api") String smpApi, @Query("ACCESS_TOKEN") String accessToken, @Body JPushUploadBean jPushUploadBean);

    @Headers("Content-Type: application/json")
    @POST("https://{smp_api}/smpapi/users/push/v2/report")
    Observable<UpJPushResponse> upJpushId(@Path("smp_api") String smpApi, @Query("ACCESS_TOKEN") String accessToken, @Body JPushUploadBean jPushUploadBean);
}
