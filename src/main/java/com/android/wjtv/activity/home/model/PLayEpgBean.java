/*
 * Holds one channel's ID, name, block-time list and EPG entries.
 */
package com.android.wjtv.activity.home.model;

import java.util.List;

public class PLayEpgBean {
    public List<BlockTimeBean> BlockTime;
    public int ChannelID;
    public String ChannelName;
    public List<Epgbean> EPG;
}
