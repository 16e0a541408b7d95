/*
 * One named group in IndexContent, holding its ContentBean entries.
 */
package com.android.wjtv.activity.home.model;

import java.util.List;

public class DataBean {
	public String id;
	public String name;
	public List<ContentBean> list;
}
