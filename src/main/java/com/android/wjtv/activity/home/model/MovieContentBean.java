/*
 * One movie list entry from queryDataList, copied field by field.
 */
package com.android.wjtv.activity.home.model;

public class MovieContentBean {
	public String cid;
	public String name;
	public String type;
	public String picture;
}
