/*
 * Filter choices from the querySearchTag reply, as region, year and type string lists.
 */
package com.android.wjtv.activity.home.model;

import java.util.List;

public class MovieClassificationBean {
	public List<String> region;
	public List<String> year;
	public List<String> type;
}
