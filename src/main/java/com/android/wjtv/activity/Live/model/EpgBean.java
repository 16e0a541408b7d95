/*
 * One entry of LiveEpgBean1.Data, filled by Gson in LiveBiz.obtainEpg1.
 */
package com.android.wjtv.activity.Live.model;

public class EpgBean {
	public String Type;
	public String Url;
	public String Description;
}
