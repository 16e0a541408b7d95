package com.android.wjtv.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 点播频道详情
 */
public class ChannelBean extends BaseBean {

    /**
     * 唯一标识
     */
    public String hw_id;
    /**
     * 频道名称
     */
    public String title;
    /**
     * 频道id
     */
    public String cid;

    public String number;
    /**
     * 是否已经收藏过
     */
    public String is_collect;
    /**
     * 普通流地址
     */
    public String standadr;
    /**
     * 高清地址
     */
    public String highadr;
    /**
     * 省流地址
     */
    public String easyadr;
    /**
     * 自适应地址
     */
    public String suitadr;
    /**
     * 播放id (ws play/epg), handed on to LivePlayActivity
     */
    public String yf_id;
}
