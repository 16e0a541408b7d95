/*
 * Wraps a MovieDataBean under a field named data.
 */
package com.android.wjtv.activity.home.model;

public class MovieDetailBean {
	public MovieDataBean data;
}
