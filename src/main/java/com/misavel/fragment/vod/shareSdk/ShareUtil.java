/*
 * Collects share content from media, recommendation, topic, activity and playback records, turns
 * it into a link, and opens the ShareSDK one-key share panel. Each public entry point works out
 * the title, text, image and link, then calls shareAsync, which runs share on a new thread. share
 * appends a timestamp and, for most column ids, EPG and column parameters. It then picks the image
 * source and finally calls oks.show. An empty link at any stage ends the flow without showing
 * anything.
 */
package com.misavel.fragment.vod.shareSdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalnotor.sdk.configure.ConfigureBean;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class ShareUtil {
    /**
     * 点播分享
     *
     * @param context
     * @param mediaBean
     * @param shareUrl
     * @param columnName
     */
    public static void showShare(Context context, MediaBean mediaBean, final String shareUrl, final String columnName) {
        if (mediaBean == null) {
            Timber.e("showShare() error: mediaBean==null");
            return;
        }
        String title = mediaBean.getTitle();
        String description = mediaBean.getDescription();

        MCategoryBean mCategoryBean = null;
        int playModel = 0;
        // Only the first category counts: its play model decides whether a vid parameter is added.
        // playModel stays 0 when the list is null or empty or its first entry is null, so
        // mCategoryBean is non-null whenever playModel is non-zero.
        ArrayList<MCategoryBean> list = mediaBean.getCategoryList();
        if (list != null && !list.isEmpty()) {
            mCategoryBean = list.get(0);
            if (mCategoryBean != null) {
                playModel = mCategoryBean.getPlayModel();
            }
        }

        String path = "";
        String image = "";

        // The image falls back from thumbnail to image to poster; it may still be empty, in which
        // case share substitutes a default picture.
        image = mediaBean.getThumbnail();
        if (TextUtils.isEmpty(image)) {
            image = mediaBean.getImage();
        }
        if (TextUtils.isEmpty(image)) {
            image = mediaBean.getPoster();
        }

        ConfigureBean configureBean = ConfigureBeanData.getmInstance().getConfigureBean();
        // Meta 0 uses the live share link. Meta 1 to 3 use the vod link with mediaId, plus vid
        // from the first category when its play model is non-zero; for example, mediaId 7 and
        // category 9 give <share_vod>?mediaId=7&vid=9. Any other meta leaves path empty, so share
        // returns without showing anything.
        switch (mediaBean.getMeta()) {
            case 0:
                path = configureBean.getShare_live();
                break;
            case 1:
            case 2:
            case 3:
                if (playModel == 0) {
                    path = configureBean.getShare_vod() + ("?mediaId=" + mediaBean.getId());
                } else {
                    path = configureBean.getShare_vod() + ("?mediaId=" + mediaBean.getId());
                    path = path + ("&vid=" + mCategoryBean.getId());
                }
                break;
        }
        if (mediaBean.getMeta() == 0) {
            // For live items the title becomes 正在直播:title(columnName), with empty parentheses when
            // columnName is empty. The description is replaced by that same text.
            title = "正在直播:" + title + "(" + (TextUtils.isEmpty(columnName) ? "" : columnName) + ")";
            description = title;
        }
        // The current serial number is passed on as the series string.
        shareAsync(context, title, description, image, path, mediaBean.getColumnId(), "" + mediaBean.getCurSerial());
    }

    /**
     * 推荐分享
     *
     * @param context
     * @param title
     * @param description
     * @param image
     * @param url
     * @param uId
     */
    public static void showRecommendShare(Context context, final String title, final String description, final String image, final String url, final int columnId, final String series, String uId) {
        shareRecommendAsync(context, title, description, image, url, columnId, series, uId);
    }

    /**
     * 专题分享
     *
     * @param context
     * @param itemBean
     */
    public static void showShare(Context context, ItemBean itemBean) {
        if (itemBean == null) {
            Timber.e("showShare() error: itemBean==null");
            return;
        }
        // The column id is copied from the value first, so the later getmColumnId call returns it.
        // With no value, the item keeps its own column id and series is empty.
        if (itemBean.getValue() != null) {
            itemBean.setmColumnId(itemBean.getValue().getColumnId());
        }

        Timber.i(itemBean.toString());
        // The topic link is the configured special share page with ztcode set to the item code.
        String shareUrlWeiLive = ConfigureBeanData.getmInstance().getConfigureBean().getShare_special() + "?ztcode=" + itemBean.getCode();
        String series = itemBean.getValue() != null ? itemBean.getValue().getSerial() : "";
        shareAsync(context, itemBean.getTitle(), itemBean.getTitle(), itemBean.getImageUrl(), shareUrlWeiLive, itemBean.getmColumnId(), series);
    }

    /**
     * Both the item and its value are required, because the link and series come from the value.
     * Column id -1 keeps EPG and column parameters out of the link.
     */
    public static void showActivityShare(Context context, ItemBean itemBean) {
        if (itemBean == null || itemBean.getValue() == null) {
            Timber.e("showActivityShare() error: itemBean==null||valueBean==null");
            return;
        }

        shareAsync(context, itemBean.getTitle(), itemBean.getTitle(), itemBean.getImageUrl(), itemBean.getValue().getUrl(), -1, itemBean.getValue().getSerial());
    }

    /**
     * Shares a playback record through the configured live share link, with the given serial as
     * the series.
     */
    public static void showShare(Context context, RecordBean recordBean, int serial) {
        String shareUrlWeiLive = ConfigureBeanData.getmInstance().getConfigureBean().getShare_live();
        String image = recordBean.getImageUrl();
        if (!TextUtils.isEmpty(image) && image.endsWith("gif")) {
            if (recordBean.getDetailBeanList() != null) {
                recordBean.getDetailBeanList().size();
            }
        }
        shareAsync(context, recordBean.getTitle(), recordBean.getDescription(), image, shareUrlWeiLive, recordBean.getColumnId(), "" + serial);
    }

    private static void shareRecommendAsync(final Context context, final String title, final String description, final String image, final String url, final int columnId, final String series, final String uId) {
        if (TextUtils.isEmpty(url)) return;
        String shareUrl = url;
        if (url.contains("?")) {
            shareUrl = shareUrl + "&userCode=" + uId;
        } else {
            shareUrl = shareUrl + "?userCode=" + uId;
        }
        shareAsync(context, title, description, image, shareUrl + "&user=" + Parameter.getUser(), columnId, series);
    }

    /**
     * share waits on a Glide download through get(), which Glide does not allow on the main
     * thread, so each call runs it on a fresh thread.
     */
    private static void shareAsync(final Context context, final String title, final String description, final String image, final String url, final int columnId, final String series) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                share(context, title, description, image, url, columnId, series);
            }
        }).start();
    }

    private static void share(final Context context, final String title, final String description, final String image, @NonNull final String url, final int columnId, final String series) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String shareUrl = url;
        if (!shareUrl.contains("?")) {
            shareUrl += "?timeStamp=" + System.currentTimeMillis();
        } else {
            shareUrl += "&timeStamp=" + System.currentTimeMillis();
        }
        if (columnId != -1 && columnId != 104/*自有推荐云及云直播的columnId==-1*/) {
            if (shareUrl.contains("?")) {
                shareUrl += "&epgId=" + Parameter.getEpg() + "&t=" + System.currentTimeMillis() + "&columnId=" + columnId + "&series=" + series;
            } else {
                shareUrl += "?epgId=" + Parameter.getEpg() + "&t=" + System.currentTimeMillis() + "&columnId=" + columnId + "&series=" + series;
            }
        }
        Timber.i("[url]:" + shareUrl);
        // The SDK is initialised with the caller's context before the OnekeyShare panel is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        oks.setText(description);
        oks.setImageUrl(image);
        oks.setTitle(title);
        /* 标题的链接 */
        oks.setTitleUrl(shareUrl);
        /* start sinaweibo setting */
        oks.setSite("沃家视频");
        oks.setSiteUrl(shareUrl);
        oks.setUrl(shareUrl);
        /* end sinaweibo setting */

        final String finalShareUrl = shareUrl;
        File file = null;
        //如果图片是gif格式，单独处理下
        if (!TextUtils.isEmpty(image) && image.endsWith("gif")) {
            try {
                // For a gif, the downloaded local file replaces the image URL, so the share
                // carries a file path. A failed download leaves the URL set and file null.
                file = Glide.with(context).load(image).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                oks.setImageUrl(null);
                oks.setImagePath(file.getPath());
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Non-gif images keep their URL; this download only feeds the existence check
                // below.
                file = Glide.with(context).load(image).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the default landscape image on the EPG host when there is no image or the
        // download produced no existing file. A gif that downloaded successfully keeps the local
        // path set above.
        if (TextUtils.isEmpty(image) || file == null || !file.exists()) {
            oks.setImageUrl("http://" + SoapClient.getEpgs() + "/public/images/default_land.png");
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // Matched by platform name, Weibo gets the title followed by the link as its text
                // and no separate url.
                if ("SinaWeibo".equals(platform.getName())) {
                    shareParams.setText(title + finalShareUrl);
                    shareParams.setUrl(null);
                }
            }
        });
        oks.show(context);
    }
}
