/*
 * Creates or updates the comment popups for three screens: media detail, playback records and a
 * mode view. Each static method takes the caller's current view and builds a new one only when
 * that view is null. Otherwise it points the existing view at the new media and source id. It
 * returns the view, so the caller must keep the returned instance and pass it back on the next
 * call.
 */
package com.misavel.manager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.adapter.vod.CommentAdapter;
import com.misavel.adapter.vod.playback.PlaybackAnthologyAdapter;
import com.misavel.adapter.vod.playback.PlaybackCommentAdapter;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.popupwindow.CommentView;
import com.misavel.popupwindow.playback.PlaybackCommentView;

/**
 * 评论管理类
 */

public class CommentManager {

    /**
     * 初始化评论页面
     * @param mCommentView
     * @param ret
     * @param bean
     * @param context
     */
    public static CommentView instiateCommentView(CommentView mCommentView, RelativeLayout ret, MediaBean bean,
                                                  Context context, CommentAdapter adapter, int index) {
        // With a null view and a null bean, nothing is built and null comes back. With a view but
        // a null bean, the source id is left as it was.
        if (mCommentView == null && bean != null) {
            DetailProvider mProvider = new DetailProvider();

            // A new DetailProvider is filled from the bean's URL list on every call, so nothing
            // parsed for an earlier bean is reused.
            DetailUtil.parseProvider(mProvider, bean.getUrls(), 0, 1);
            UrlBean urlBean = DetailUtil.getUrlBean(mProvider, index, -1);

            if (urlBean != null) {
                // The source id is the resolved URL followed by | and the index. For index 2 it
                // reads like someUrl|2. With no URL bean, the media id is used instead, so id 105
                // gives 105|2.
                mCommentView = new CommentView(ret, context, bean, urlBean.getUrl() + "|" + index);
            }else {
                mCommentView = new CommentView(ret, context, bean, bean.getId() + "|" + index);
            }
            // The adapter is attached only at creation, and the reuse branch keeps whatever
            // adapter the view already has.
            mCommentView.setAdapter(adapter);
        }else if (mCommentView != null && bean != null){
            DetailProvider mProvider = new DetailProvider();

            DetailUtil.parseProvider(mProvider, bean.getUrls(), 0, 1);
            UrlBean urlBean = DetailUtil.getUrlBean(mProvider, index, -1);

            if (urlBean != null) {
                mCommentView.setmSourceId(urlBean.getUrl() + "|" + index);
            }else {
                mCommentView.setmSourceId(bean.getId() + "|" + index);
            }
        }
        // Runs after both branches, so a non-null view always ends up holding the bean passed in,
        // even a null one.
        if (mCommentView != null) mCommentView.setmMediaBean(bean);
        return mCommentView;
    }

    /**
     * 设置回看评论
     * @param mPlaybackCommentView
     * @param rootView
     * @param recordBean
     * @param context
     * @param commentAdapter
     * @param playbackAnthologyAdapter
     * @return
     */
    public static PlaybackCommentView instiatePlaybackCommentView(PlaybackCommentView mPlaybackCommentView,
                                                                  View rootView,
                                                                  RecordBean recordBean,
                                                                  Context context,
                                                                  PlaybackCommentAdapter commentAdapter,
                                                                  PlaybackAnthologyAdapter playbackAnthologyAdapter) {
        // recordBean is not checked here. A view is built or updated whatever its value.
        if (mPlaybackCommentView == null) {
            if (playbackAnthologyAdapter != null) {
                mPlaybackCommentView = new PlaybackCommentView(rootView, context, recordBean, playbackAnthologyAdapter.getmSelectedDetailBean());
                mPlaybackCommentView.setAdapter(commentAdapter);
            }else {
                // Without an anthology adapter, the selected detail item is null on both the
                // create and the reuse path.
                mPlaybackCommentView = new PlaybackCommentView(rootView, context, recordBean, null);
                mPlaybackCommentView.setAdapter(commentAdapter);
            }
        } else {
            if (playbackAnthologyAdapter != null) {
                //说明有选集那么久需要更改其id 作为资源id
                mPlaybackCommentView.setmSelectedDetailBean(playbackAnthologyAdapter.getmSelectedDetailBean());
            }else {
                mPlaybackCommentView.setmSelectedDetailBean(null);
            }

        }
        // Set on both paths, so a reused view follows the new record as well as the new selection.
        mPlaybackCommentView.setmMediaBean(recordBean);

        return mPlaybackCommentView;
    }

    /**
     * 初始化模式中的评论 view
     * @param mCommentView
     * @param rootView
     * @param mCategoryBean
     * @param mCommonMediaBean
     * @param modeMediaBean
     * @param context
     * @param commentAdapter
     * @return
     */
    public static CommentView instiateModeCommentView(CommentView mCommentView, View rootView, MCategoryBean mCategoryBean,
                                                      MediaBean mCommonMediaBean,
                                                      MediaBean modeMediaBean,
                                                      Context context, String sourceId,
                                                      CommentAdapter commentAdapter) {
        /**
         * 增加评论页面
         */
        if (mCommentView == null) {
            // With a category but a null modeMediaBean, no view is built and null is returned. The
            // null check before setAdapter covers that case.
            if (mCategoryBean != null) {
                if (modeMediaBean != null) {
                    // Here the source id is the mode media's own id, without the |index suffix
                    // that instiateCommentView adds.
                    mCommentView = new CommentView(rootView, context, modeMediaBean,  modeMediaBean.getId());
                }
            } else {
                mCommentView = new CommentView(rootView, context, mCommonMediaBean,  sourceId);
            }
            if (mCommentView != null) mCommentView.setAdapter(commentAdapter);
        } else if (mCategoryBean != null) {
            // With a category, the reuse path takes modeMediaBean and its id; without one, the
            // common media bean and the caller's sourceId.
            mCommentView.setmMediaBean(modeMediaBean);
            // Reusing a view with a category requires a non-null modeMediaBean, because its id is
            // read directly.
            mCommentView.setmSourceId(modeMediaBean.getId());
        } else {
            mCommentView.setmMediaBean(mCommonMediaBean);
            mCommentView.setmSourceId(sourceId);
        }
        return mCommentView;
    }
}
