/*
 * Holds a related item's id, name, picture and type name, as a BaseBean subclass.
 */
package com.android.wjtv.activity.home.model;

import com.android.devlib.model.BaseBean;

public class RelationData extends BaseBean {
    public String id;       //关联id
    public String name;       //名字
    public String picture; //图片
    public String type_name;       //类型
}
