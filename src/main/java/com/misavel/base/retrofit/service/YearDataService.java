/*
 * Declares a Retrofit GET that loads the year list from the EPG host the caller passes, with lang
 * and token sent as query parameters.
 */
package com.misavel.base.retrofit.service;

import com.jalnotor.sdk.year.YearBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：年份列表数据服务
 */

public interface YearDataService {
    @GET("http://{epgs_ip}/epgs/year/list")
    Observable<List<YearBean>> getYearList(@Path("epgs_ip") String epgs_ip, @Query("lang")String lang, @Query("token")String token);
}
