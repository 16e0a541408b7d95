/*
 * One entry inside a search hit's url list, filled by Gson by field name, with its own link,
 * image, time and date.
 */
package com.android.wjtv.activity.search.model;

import com.android.devlib.model.BaseBean;

public class SearchTvNumberBean extends BaseBean{
	
	private static final long serialVersionUID = 1L;
	public String id;
	public String url;
	public String name;
	public String type;
	public String image;
	//节目时间
	public String time;
	//节目日期
	public String date;

}
