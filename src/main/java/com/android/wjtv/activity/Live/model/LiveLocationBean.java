/*
 * Wraps one string from the tag array returned to LiveBiz.obtianLiveSubjects.
 */
package com.android.wjtv.activity.Live.model;

import com.android.devlib.model.BaseBean;

public class LiveLocationBean  extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String live_location;
}
