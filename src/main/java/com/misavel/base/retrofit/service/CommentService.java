/*
 * Declares the Retrofit call that likes a media comment. The caller passes the host, the access
 * token as a query parameter and the like payload as the body.
 */
package com.misavel.base.retrofit.service;

import com.misavel.base.Model.LikeCommentBean;
import com.misavel.base.retrofit.response.NoDataBaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/****************
 * 功能描述：    媒资评论
 */

public interface CommentService {
    @POST("https://{epgx}/epgx/media/comments/like")
    Observable<NoDataBaseResponse> likeComment(@Path("epgx") String epgx, @Query("ACCESS_TOKEN") String token, @Body LikeCommentBean likeCommentBean);
}
