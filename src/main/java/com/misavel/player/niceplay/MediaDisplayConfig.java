/*
 * Static helpers that classify a MediaBean by its meta code and fill a TextView with the matching
 * summary. The live checks and setMediaInfo branch on the same meta values. Live channels (0, 5,
 * 7) show the current EPG time range, and the other codes show a score, episode progress, or leave
 * the text unchanged. A null bean counts as neither live nor play-model.
 */
package com.misavel.player.niceplay;

import android.widget.TextView;

import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.player.live.LiveUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MediaDisplayConfig {
    /**
     * Formats EPG start and end times as hour and minute in the default time zone, for example
     * 20:30.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//epg时间格式化

    /**
     * 判断详情中的播放对象是否为直播
     *
     * @param mMediaBean 播放对象
     * @return true为直播播放对象
     */
    public static boolean isLive(MediaBean mMediaBean) {

        if (mMediaBean == null) {
            return false;
        }

        // Meta 8 counts as live here but not in isLiveChannel, which accepts only 0, 5 and 7.
        switch (mMediaBean.getMeta()) {
            case 0:
            case 5:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    public static boolean isLiveChannel(MediaBean mMediaBean) {
        if (mMediaBean == null) {
            return false;
        }
        int meta = mMediaBean.getMeta();
        return meta == 0 || meta == 5 || meta == 7;

    }

    /**
     * 根据meta(mcp类型设置文本标题)
     *
     * @param bean         MediaBean对象
     * @param tvMediaScore TextView对象
     */
    public static void setMediaInfo(MediaBean bean, TextView tvMediaScore) {
        // The bean must be non-null, because its meta is read before any check.
        switch (bean.getMeta()) {
            case 1:
            case 3:
            case 6:
                // The score is stored in tenths, so 87 is shown as 8.7.
                tvMediaScore.setText(bean.getScore() / 10 + "." + bean.getScore() % 10);
                tvMediaScore.setTextColor(tvMediaScore.getResources().getColor(R.color.score_color));
                return;
            case 2://点播剧集
                // Fewer episodes out than the total means it is still airing, so the latest
                // episode is shown; otherwise the total is shown.
                if (bean.getTotalSerial() > bean.getCurSerial()) {//更新进行中
                    String str = tvMediaScore.getResources().getString(R.string.home_drama_update_to, bean.getCurSerial());
                    tvMediaScore.setText(str);
                } else {//完结
                    String str = tvMediaScore.getResources().getString(R.string.home_drama_update_all, bean.getTotalSerial());
                    tvMediaScore.setText(str);
                }
                tvMediaScore.setTextColor(tvMediaScore.getResources().getColor(R.color.home_media_info));
                return;
            case 4://点播综艺
                String str = tvMediaScore.getResources().getString(R.string.home_variety_update, bean.getCurSerial());
                tvMediaScore.setText(str);
                tvMediaScore.setTextColor(tvMediaScore.getResources().getColor(R.color.home_media_info));
                return;
            case 0://直播对象
            case 5:
            case 7:
                String info = "";
                if (bean != null) {
                    EPGBean epgBean = LiveUtils.getCurEpgBean(bean.getId());
                    if (epgBean != null) {
                        // Stays empty when no EPG entry is current, which clears any earlier text.
                        info = sdf.format(epgBean.getUtcMs()) + "-" + sdf.format(epgBean.getEndUtcMs());
                    }
                }
                tvMediaScore.setText(info);
                tvMediaScore.setTextColor(tvMediaScore.getResources().getColor(R.color.home_media_info));
                return;
        }
    }

    // 判断播放对象的首个分类是否设置了播放模式
    public static boolean isPlayModelMedia(MediaBean mMediaBean) {

        if (mMediaBean == null) {
            return false;
        }

        ArrayList<MCategoryBean> mc = mMediaBean.getCategoryList();
        // Only the first category decides, and a playModel of 0 means no play mode is set.
        if (null != mc && !mc.isEmpty()) {
            MCategoryBean mCategoryBean = mc.get(0);
            if (null != mCategoryBean && mCategoryBean.getPlayModel() != 0) {
                return true;
            }
        }
        return false;
    }

}
