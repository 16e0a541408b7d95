package com.android.wjtv.activity.home.model;

import java.util.List;

/**
 * Playback detail. is_collect and has_selection hold text, not booleans, so compare them as
 * strings.
 */
public class PlayBackBean {
    public String name;       		//片名
    public String number;       	//集数
    public String summary;       	//简介
    public String picture;       	//图片
    public List<PlayBackUrlBean> url;    //地址
    public List<PlayBackRelationBean> relation; 	//关联视频
    public String keyword; 			//关键字
    public String is_collect;       //是否收藏
    public String has_selection;    //是否有选集
}
