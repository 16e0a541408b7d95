/*
 * Mutable holder pairing a MediaBean with episode, position, duration and timestamps; every
 * numeric field starts at 0.
 */
package com.misavel.base.db;

import com.jalnotor.sdk.media.MediaBean;

public class DBBean {
    public MediaBean mediaBean;
    public int serial = 0; // 点播的剧集信息
    public int curpos = 0; // 该节目当前播放的位置
    public int duration = 0; // 该节目的时长
    public long utcmsSavetime = 0; // 该bean收藏和播放的本地时间，方便定期清理数据库
    public long subscribeTime = 0 ; //该article订阅时间
}
