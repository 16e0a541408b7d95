/*
 * Holds a category's id, icon, name and selections flag, as a BaseBean subclass.
 */
package com.android.wjtv.activity.home.model;

import com.android.devlib.model.BaseBean;

public class TypeBean extends BaseBean {
    public String id;       		//类型id
    public String icon;       		//图片
    public String name;       		//类型名称
    public String has_selections;   //是否有选集
}
