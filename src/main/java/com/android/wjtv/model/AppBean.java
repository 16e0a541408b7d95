/*
 * Launch screen configuration that Gson fills from the server's data field.
 */
package com.android.wjtv.model;

import com.android.devlib.model.BaseBean;

public class AppBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	public int show;			
	public String picture;     //启动页面背景图
	public String url;         //跳转url地址
	public String logo;        //下方的logo
}
