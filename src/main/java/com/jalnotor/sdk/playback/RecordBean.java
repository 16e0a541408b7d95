/*
 * Holds one playback record, built by PlaybackDataUtil from an element of a "records" array or
 * from a single object through parseJsonToRecordBean. Scalar fields are read with optString,
 * optInt and optLong, so missing keys become "" or 0. Category ids and the per-episode details are
 * kept as nested beans.
 */
package com.jalnotor.sdk.playback;

import java.io.Serializable;
import java.util.List;

public class RecordBean implements Serializable{
	  private String code ;
	  private String description ;
	  private int id ;
	  private String imageUrl ;
	  private String mediaId ;
	  private long startUtc ; 
	  private String title ;
	  /**
	   * Built from the record's "categoryIds" array. The parser always sets a bean, even when that
	   * array is missing or malformed.
	   */
	  private CategoryIdBean categoryIdBean ; //"categoryIds"
	  /**
	   * Searched by PlaybackDataUtil.getDetailBeanbySerialNo. The parser always sets a list,
	   * possibly empty, but a hand-built record may leave it null, which that method answers with
	   * null.
	   */
	  private List<DetailBean> detailBeanList ;
	  private int columnId;
	  /**
	   * Read with optInt, so an absent or non-numeric "meta" becomes 0.
	   */
	  private int meta;
	  private String subtitle;

	public int getColumnId() {
		return columnId;
	}
	public int getMeta() {
		return meta;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}
	public void setMeta(int meta) {
		this.meta = meta;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getCode() {
		return code;
	}
	public String getDescription() {
		return description;
	}
	public int getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getMediaId() {
		return mediaId;
	}
	public long getStartUtc() {
		return startUtc;
	}
	public String getTitle() {
		return title;
	}
	public CategoryIdBean getCategoryIdBean() {
		return categoryIdBean;
	}
	public List<DetailBean> getDetailBeanList() {
		return detailBeanList;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public void setStartUtc(long startUtc) {
		this.startUtc = startUtc;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCategoryIdBean(CategoryIdBean categoryIdBean) {
		this.categoryIdBean = categoryIdBean;
	}
	public void setDetailBeanList(List<DetailBean> detailBeanList) {
		this.detailBeanList = detailBeanList;
	}
	
	
	
	/**
	 * Leaves out columnId, meta and subtitle, and prints the nested category and detail beans
	 * through their own toString.
	 */
	@Override
	public String toString() {
		return "RecordBean{" +
				"code='" + code + '\'' +
				", description='" + description + '\'' +
				", id=" + id +
				", imageUrl='" + imageUrl + '\'' +
				", mediaId='" + mediaId + '\'' +
				", startUtc=" + startUtc +
				", title='" + title + '\'' +
				", categoryIdBean=" + categoryIdBean +
				", detailBean=" + detailBeanList +
				'}';
	}
}
