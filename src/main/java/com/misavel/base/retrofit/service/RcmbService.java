/*
 * Declares the Retrofit calls that load home-page recommendation layouts from a host and a
 * template path segment, both passed by the caller. getItemWrapperBeans returns an Observable, so
 * its request runs on subscription. getRcmbBeanV3 returns a Call, which the caller must execute or
 * enqueue itself. Both decode a JSON list straight into SDK beans.
 */
package com.misavel.base.retrofit.service;

import com.jalnotor.sdk.rcmb.ItemWrapperBeanRetrofit;
import com.jalnotor.sdk.rcmb.RcmbBeanV3;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：首页不同布局的请求服务
 * */

public interface RcmbService {
    /**
     * Every int parameter is a primitive, so it is always sent, and zero still shows in the URL,
     * as in pageindex=0. The template name becomes the path segment between epgs and rcmb.
     */
    @GET("http://{epgs_ip}/epgs/{epgs_template}/rcmb/v3/get")
    Observable<List<ItemWrapperBeanRetrofit>> getItemWrapperBeans(@Path("epgs_ip") String epgs_ip,
                                                                      @Path("epgs_template") String epgsTemplate,
                                                                      @Query("token") String token,
                                                                      @Query("rcmbId") int rcmbId,
                                                                      @Query("columnid") int columnId,
                                                                      @Query("pageindex") int pageIndex,
                                                                      @Query("pagesize") int pageSize,
                                                                      @Query("line") int line,
                                                                      @Query("lang") String lang,
                                                                      @Query("fFlag") String fFlag);


    /**
     * Uses the same host and template as getItemWrapperBeans, but picks the layout model by column
     * id and code.
     */
    @GET("http://{epgs_ip}/epgs/{epgs_template}/rcmb/model/get")
    Call<List<RcmbBeanV3>> getRcmbBeanV3(@Path("epgs_ip") String epgs_ip,
                                         @Path("epgs_template") String epgsTemplate,
                                         @Query("columnid") int columnId,
                                         @Query("code") int code,
                                         @Query("token") String token,
                                         @Query("lang") String lang,
                                         @Query("fFlag") String fFlag);

}
