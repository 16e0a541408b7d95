/*
 * Declares the Retrofit calls for the user's playback history on the host passed as epgx. They
 * upload a batch of entries, page through stored history, remove a batch, and send a subscribe
 * change that uses the same entry type as the upload. Every call sends the access token as a query
 * parameter and returns an Observable, so no request starts until something subscribes.
 */
package com.misavel.base.retrofit.service;

import com.misavel.base.Model.DeleteHistoryBean;
import com.misavel.base.Model.WatchHistoryBean;
import com.misavel.base.retrofit.response.NoDataBaseResponse;
import com.misavel.base.retrofit.response.WatchHistoryResponse;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：观看历史记录
 */

public interface WatchHistoryService {

    @POST("http://{epgx}/epgx/media/play/history/set?")
    Observable<NoDataBaseResponse> uploadHistory(@Path("epgx") String epgx, @Query("ACCESS_TOKEN") String token, @Body ArrayList<WatchHistoryBean> history);

    /**
     * The caller chooses the page position and size, sent as pageindex and pagesize; userId picks
     * whose history is read.
     */
    @GET("http://{epgx}/epgx/media/play/history/get?")
    Observable<WatchHistoryResponse> getWatchHistory(@Path("epgx") String epgx, @Query("userId") String userId, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize, @Query("ACCESS_TOKEN") String token);

    @POST("http://{epgx}/epgx/media/play/history/remove?")
    Observable<NoDataBaseResponse> deleteHistory(@Path("epgx") String epgx, @Query("ACCESS_TOKEN") String token, @Body ArrayList<DeleteHistoryBean> deleteHistoryBean);

    @POST("http://{epgx}/epgx/media/subscribe/change?")
    Observable<NoDataBaseResponse> changeHistory(@Path("epgx") String epgx, @Query("ACCESS_TOKEN") String token, @Body ArrayList<WatchHistoryBean> history);
}
