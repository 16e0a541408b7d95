/*
 * One programme-guide entry from LiveBiz.obtainEpg. That method sets epgdate from its request
 * argument, not from the response.
 */
package com.android.wjtv.activity.Live.model;

import com.android.devlib.model.BaseBean;

public class LiveEpgBean  extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String eid;
	public String epgid;
	public String epgname;
	public String epgallname;
	public String channelname;
	public String epgtime;
	public String epgdate;
}
