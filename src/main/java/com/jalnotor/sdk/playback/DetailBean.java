/*
 * Holds one entry of a playback record's "detail" array, filled field by field by
 * PlaybackDataUtil.parseJsonToDetail through the plain setters. Missing JSON keys arrive as empty
 * strings or zero because the parser reads them with optString, optLong and optInt.
 */
package com.jalnotor.sdk.playback;

import java.io.Serializable;

public class DetailBean implements Serializable {


	
	private String title ;
	/**
	 * Both times are read with optLong, so a record without "startUtc" or "endUtc" keeps 0 here.
	 */
	private long startUtc ;
	private String mediaId ;
	private int columnId ;
	private String description ;
	private long endUtc ;
	private String imageUrl ;
	/**
	 * getDetailBeanbySerialNo matches on this text with Integer.parseInt, so "3" and "03" both
	 * match serial 3, and a non-numeric or null value is never matched.
	 */
	private String series ;
	private String urls ;
	
	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public int getColumnId() {
		return columnId;
	}
	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}
	public String getDescription() {
		return description;
	}
	public long getEndUtc() {
		return endUtc;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getSeries() {
		return series;
	}
	public long getStartUtc() {
		return startUtc;
	}
	public String getTitle() {
		return title;
	}
	public String getUrls() {
		return urls;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEndUtc(long endUtc) {
		this.endUtc = endUtc;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public void setStartUtc(long startUtc) {
		this.startUtc = startUtc;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrls(String urls) {
		this.urls = urls;
	}
	
	
	/**
	 * Leaves out mediaId and columnId, so two details that differ only in those fields print the
	 * same.
	 */
	@Override
	public String toString() {
		return "DetailBean{" +
				"description='" + description + '\'' +
				", endUtc=" + endUtc +
				", imageUrl='" + imageUrl + '\'' +
				", series='" + series + '\'' +
				", startUtc=" + startUtc +
				", title='" + title + '\'' +
				", urls='" + urls + '\'' +
				'}';
	}
}
