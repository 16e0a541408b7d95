/*
 * Video detail that Gson builds from the getDetails data field: url and yf_id are arrays, relation
 * holds RelationData items, and the other fields are strings.
 */
package com.android.wjtv.activity.home.model;

import java.util.List;

public class MovieDataBean {

	public String chargeFlag;
	public List<RelationData> relation;
	public String region;
	public String year;
	public String cate;
	public String is_collect;
	public String picture;
	public String number;
	public String name;
	public String summary;
	public String type;
	public String actor;
	public String score;
	public String[] url;
	public String[] yf_id;
}
