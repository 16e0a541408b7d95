/*
 * The whole response of LiveBiz.obtainEpg1, parsed by Gson, with Data holding EpgBean entries.
 */
package com.android.wjtv.activity.Live.model;

import java.util.List;

public class LiveEpgBean1 {
	private static final long serialVersionUID = 1L;
	public long TimeStamp;
	public String CdnSign;
	public String ChannelName;
	public List<EpgBean> Data;
}
