/*
 * Carries the paging state and fetched detail data for one program: current page, page count, the
 * distinct series numbers seen, and every DetailBean received; clear() resets it to page 0 of 1
 * with both lists emptied.
 */
package com.misavel.player.playback.util;

import com.jalnotor.sdk.playback.DetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回看信息管理对象
 * 包含：
 *  出入参参数，playback 出入参对象
 */
public class PlaybackDetailProvider implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PROVIDER_DEFAULT = "default";

    /**
     * ①数据第几页
     */
    public Integer pageindex = 0;

    /**
     * ②总共多少页
     */
    public Integer pagecount = 1;

    /**
     * ③已获取数据的集数列表
     */
    public List<Integer> serialList = new ArrayList<Integer>();

    public List<DetailBean> urlBeanList = new ArrayList<DetailBean>();//获取对应页，电影信息

    public void clear() {
        pageindex = 0;
        pagecount = 1;
        serialList.clear();
        urlBeanList.clear();
    }

}
