/*
 * One video entry inside a DataBean list, filled by Gson from the category content reply; every
 * field, including times and addresses, is kept as a string.
 */
package com.android.wjtv.activity.home.model;

/**
 * @description 获取介绍bean
 */
public class ContentBean {
    public String video_title;
    public String url;
    public String cid;
    public String title;
    public String id;
    public String announce_time;
    public String logo;
    public String hw_id;
    public String yf_id;
    public String type;
    public String easyadr;
    public String standadr;
    public String highadr;
    public String suitadr;
    public String createtime;
    public String picture;
}
