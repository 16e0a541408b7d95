package com.android.wjtv.activity.home.model;

/**
 * One episode entry. ZongyiDialog passes its url to the change listener.
 */
public class SelectionBean {
    public String id;       //选集Id
    public String name;    	//选集名
    public String date;       //日期
    public String time;       //时长
    public String url;	    //地址
    public String image;	    //图片
    public String type_name;	    //类别名
    public String yf_id;       //洋帆点播
    public String hw_id;    //华为点播
}
