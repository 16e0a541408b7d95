/*
 * A channel record parsed by Gson, as a list in LiveBiz.querychannel and as a single object in
 * obtainLiveDetail. It nests EpgDetailBean and EpgTimeBean for its programme-guide parts.
 */
package com.android.wjtv.activity.Live.model;

import com.android.devlib.model.BaseBean;
import com.android.wjtv.activity.home.model.EpgDetailBean;

public class LiveChannelBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String channelid;
	public String channelname;
	public String nid;
	public String logo;
	public String showImage;
	public String number;
	public String hw_id;
	public String yf_id;
	public String highadr;
	public String standadr;
	public String easyadr;
	public String timeshifturl;
	public EpgDetailBean epginfo;
	public EpgTimeBean epgtime;
	public String screenshot;
	public String nowepgtime;
	public String nowepgname;
	public String nextepgtime;
	public String nextepgname;
	public String suitadr;
}
