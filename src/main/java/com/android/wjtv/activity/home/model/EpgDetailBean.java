package com.android.wjtv.activity.home.model;

import com.android.devlib.util.JsonUtils;

public class EpgDetailBean {
	public String ID;
	public String ProgramName;
	public String SubTitle;
	public String StartTime;
	public String EndTime;
	
	public String getEndTime(){
		// without an end time, the program runs to the end of its start day
		if (!JsonUtils.checkStringIsNull(EndTime) && JsonUtils.checkStringIsNull(StartTime)) {
			// StartTime must contain a space; otherwise lastIndexOf gives -1 and substring throws.
			// The result overwrites EndTime.
			EndTime = StartTime.substring(0, StartTime.lastIndexOf(" ")) +" 23:59:59";
		}
		return EndTime;
	}
}
