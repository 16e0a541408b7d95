/*
 * Holds one announcement's detail, which Gson fills from the data value in
 * LiveBiz.obtainAppointmentDetail.
 */
package com.android.wjtv.activity.Live.model;

import com.android.devlib.model.BaseBean;

public class AppointmentBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String title;
	public String pic;
	public String summary;
	public String name;
	public String channel_name;
	public long announce_time;
}
