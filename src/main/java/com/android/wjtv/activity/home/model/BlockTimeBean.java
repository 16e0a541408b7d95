/*
 * Holds a start and end time, both kept as strings.
 */
package com.android.wjtv.activity.home.model;

public class BlockTimeBean {
	public String StartTime;
	public String EndTime;
}
