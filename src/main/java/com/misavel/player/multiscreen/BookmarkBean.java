package com.misavel.player.multiscreen;

import com.jalnotor.sdk.media.MediaBean;

/**
 * 书签类
 */
public class BookmarkBean {
    /**
     * 书签id
     */
    public String contendId;
    /**
     * 书签媒资
     */
    public MediaBean mediaBean;
    /**
     * 书签偏移量时间
     */
    public int time;
}
