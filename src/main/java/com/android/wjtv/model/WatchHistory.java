/*
 * Plain record of one watched video: its identifiers, address, image, title and type, when it was
 * watched, and the playback position as an int.
 */
package com.android.wjtv.model;

public class WatchHistory {
    /**
     * 时间
     */
    public String time;
    /**
     * 地址
     */
    public String url;
    /**
     * 分组id
     */
    public String groupid;
    /**
     * 视频id
     */
    public String videoid;
    /**
     * 图片地址
     */
    public String image;
    /**
     * 标题
     */
    public String title;
    /**
     * 类型
     */
    public String type;
    /**
     * 播放位置
     */
    public int position;
}
