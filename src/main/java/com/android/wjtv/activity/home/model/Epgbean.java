/*
 * One date string paired with its list of EpgDetailBean program entries.
 */
package com.android.wjtv.activity.home.model;

import java.util.List;

public class Epgbean {

	public String Date;
	
	public List<EpgDetailBean> Data;
}
