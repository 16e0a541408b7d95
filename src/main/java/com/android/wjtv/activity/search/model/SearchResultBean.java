/*
 * One search hit filled by Gson from the search response. Field names must match the response
 * keys, because Gson maps by name.
 */
package com.android.wjtv.activity.search.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class SearchResultBean extends BaseBean {


	private static final long serialVersionUID = 1L;
	public String picture;
	public String cate;
	public String id;
	public String number;
	public String score;
	public int type;
	public String summary;
	public String title;
	public String type_name;	
	/**
	 * A nested array that Gson maps into SearchTvNumberBean items.
	 */
	public ArrayList<SearchTvNumberBean> url;	

}
