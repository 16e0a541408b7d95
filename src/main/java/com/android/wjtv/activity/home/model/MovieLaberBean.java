/*
 * One hot keyword entry from queryhotkeyword, copied field by field in HomeBiz.
 */
package com.android.wjtv.activity.home.model;

import com.android.devlib.model.BaseBean;

public class MovieLaberBean extends BaseBean {
	public String title;
	public String createtime;
	public String cid;
	public String picture;
	public String type;
}
