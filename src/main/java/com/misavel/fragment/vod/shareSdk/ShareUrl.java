/*
 * Builds share links in two ways: for an on-demand media item from its id, column id and meta, and
 * for a live page from an id and the host returned by Parameter.getEpgs().
 */
package com.misavel.fragment.vod.shareSdk;

import android.text.TextUtils;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.utils.SWToast;

/**
 * 分享链接：获取方式
 */
public class ShareUrl {
    /**
     * @param mediaBean 点播媒资对象
     * @return 获取点播播分享链接，mediaBean为null时返回null
     */
    public static String getShareUrlMedia(MediaBean mediaBean) {
        return mediaBean == null ? null : "http://epg.share-host.example/yoonGoo/#/vodPlay" + "?mediaId=" + mediaBean.getId()
                    + "&columnId=" + mediaBean.getColumnId() + "&meta=" + mediaBean.getMeta();
    }

    public static String getShareUrlWeiLive(String id) {
        if (TextUtils.isEmpty(id)) {
            SWToast.getToast().toast(R.string.share_fail_null, true);
            return null;
        }
        return "http://" + Parameter.getEpgs() + "/html5/page/vod/share.html?id=" + id;
    }
}
