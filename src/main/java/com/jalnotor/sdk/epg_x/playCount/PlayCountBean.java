/*
 * Extends EpgXMessageBean with play-count fields. total and mediaId are filled only by
 * PlayCountDataUtil's parser, while mediaTotal, columnTotal and categoryTotal are filled by both
 * parsers when the reply code is 100. toString prints only these five fields, not the inherited
 * code, message or success.
 */
package com.jalnotor.sdk.epg_x.playCount;

import com.jalnotor.sdk.epg_x.EpgXMessageBean;

public class PlayCountBean extends EpgXMessageBean {

	private long total;
	private String mediaId;
	
	private int mediaTotal;
	private int columnTotal;
	private int categoryTotal;
	
	public long getTotal() {
		return total;
	}
	public String getMediaId() {
		return mediaId;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	
	public int getMediaTotal() {
		return mediaTotal;
	}
	public int getColumnTotal() {
		return columnTotal;
	}
	public int getCategoryTotal() {
		return categoryTotal;
	}
	public void setMediaTotal(int mediaTotal) {
		this.mediaTotal = mediaTotal;
	}
	public void setColumnTotal(int columnTotal) {
		this.columnTotal = columnTotal;
	}
	public void setCategoryTotal(int categoryTotal) {
		this.categoryTotal = categoryTotal;
	}

	@Override
	public String toString() {
		return "PlayCountBean{" +
				"total=" + total +
				", mediaId='" + mediaId + '\'' +
				", mediaTotal=" + mediaTotal +
				", columnTotal=" + columnTotal +
				", categoryTotal=" + categoryTotal +
				'}';
	}
}
