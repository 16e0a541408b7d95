package com.android.wjtv.activity.home.model;

/**
 * One replay entry. It has three bitrate addresses plus an auto-select address, and all values are
 * kept as strings.
 */
public class PlayBackUrlBean {
    public String date;       //日期
    public String time;       //时长
    public String picture;    //图片
    public String name;    	//回看片名
    public String highadr;	//高清码流
    public String standadr;	//标清码流
    public String easyadr;	//流畅码流
    public String suitadr;	//自识别地址
    public String stime;	//开始时间
    public String etime;    //结束时间
    public String hw_id;    //华为节目ID
    public String yf_id;    //洋帆节目ID
    public String channel_id; //直播频道ID
}
