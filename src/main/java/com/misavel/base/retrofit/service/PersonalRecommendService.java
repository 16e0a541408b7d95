/*
 * Declares the Retrofit calls for invite codes on the host the caller passes.
 * getPersonalRecommendResponse fetches a user's own code, and registerRecommendCode reports a code
 * entered at registration.
 */
package com.misavel.base.retrofit.service;

import com.misavel.base.Model.PostRegisterCodeBean;
import com.misavel.base.retrofit.response.NoDataBaseResponse;
import com.misavel.base.retrofit.response.PersonalRecommendResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：个人推荐
 */

public interface PersonalRecommendService {
    /**
     * The access token goes as an ACCESS_TOKEN request header, not in the query string; userId
     * chooses whose code comes back.
     */
    @GET("http://{smp_api_ip}/smpapi/inviteCode/getUserCode")
    @Headers("Content-Type: application/json")
    Observable<PersonalRecommendResponse> getPersonalRecommendResponse(@Path("smp_api_ip") String smp_api_ip
            , @Header("ACCESS_TOKEN") String accessToken, @Query("userId") String userId);

    @Headers("Content-Type: application/json")
    @POST("http://{smp_api}/smpapi/inviteCode/reportInfo")
    Observable<NoDataBaseResponse> registerRecommendCode(@Path("smp_api") String smp_api, @Header("ACCESS_TOKEN") String accessToken, @Body PostRegisterCodeBean postRegisterCodeBean);
}
