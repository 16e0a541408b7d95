/*
 * Plain data holder for a related video's id, name, picture and type.
 */
package com.android.wjtv.activity.home.model;

public class PlayBackRelationBean {
    public String id;       //关联id
    public String name;       //名字
    public String picture; //图片
    public String type_name;       //类型
}
