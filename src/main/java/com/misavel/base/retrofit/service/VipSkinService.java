/*
 * Declares a Retrofit GET that returns the skin list for a type. The caller passes the EPG host
 * and port, and the token goes in the query string.
 */
package com.misavel.base.retrofit.service;

import com.jalnotor.sdk.vip.VipSkinListBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：换肤
 */

public interface VipSkinService {
    @GET("http://{epg_ip_port}/epgs/yoong/skin/manger/get")
    Observable<List<VipSkinListBean>> getAllVipSkinList(@Path("epg_ip_port")String epgs_ip_port, @Query("type")int type, @Query("token")String token);
}
