package com.misavel.listener;

import com.jalnotor.sdk.media.MediaBean;

/**
 * 用于detail 页面用到的刷新状态 redio， textview 等
 */

public interface DetailRefreshListener {

    /**
     * 刷新选项卡里面 收藏，预约，评论状态
     * @param bean
     */
    void refreshTab(MediaBean bean);

    /**
     * 刷新播放次数和是否分享状态
     * @param bean
     */
    void refreshPlayCountAndIsShare(MediaBean bean);
}
