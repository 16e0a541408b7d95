/*
 * One calendar day built by LiveUtils.initTime, with numeric date parts, two-digit padded copies
 * and a weekday label.
 */
package com.android.wjtv.activity.Live.model;

import com.android.devlib.model.BaseBean;

public class EpgTimeBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public String m;
	public int day;
	public String d;
	public String week;
	String date;
	/**
	 * Joins year with the padded m and d, so month 5 and day 3 give year-05-03. The result is
	 * cached on first call, so later field changes are not reflected.
	 */
	public String getDate(){
		if(date == null){
			date = year+"-"+m+"-"+d;
		}
		return date;
	}
}
