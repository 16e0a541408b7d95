/*
 * Serializable holder of extra attributes for one media item: pricing and pay flags, a share flag,
 * a score, area, tag and category id lists, a play model, a total count and text fields such as
 * area, year and people names. Apart from getFormatScore, its members are plain getters and
 * setters with no checks.
 */
package com.jalnotor.sdk.category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; changing fields
 * changes it, and copies serialized with the old shape then fail to deserialize.
 */
public class ExtendBean implements Serializable{
	
	private int fFlag;
	
	private int consumeType;//资费类型
	//资费价格
	private int price;
	
	private int isShare;
	
	/**
	 * 媒资的评分，score /10 + '.' + score % 10
	 */
	private int score;
	
	/**
	 * These lists have no initializer and may be null; getters return the stored list itself, so
	 * changes by a caller alter the bean.
	 */
	private ArrayList<Integer> areaIds;

	private ArrayList<Integer> tagIds;
	
	private ArrayList<Integer> categoryIds;
	
	private int playModel;
	
	/**
	 * 付费标识
	 */
	private int isPay;
	
	private int is1080p;
	
	private int total;
	private String area;
	private String category;
	private String year;
	private String guest;
	private String actor;
	private String director;
	private String screenwriter;
	public int getConsumeType() {
		return consumeType;
	}
	public void setConsumeType(int consumeType) {
		this.consumeType = consumeType;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getIs1080p() {
		return is1080p;
	}
	public void setIs1080p(int is1080p) {
		this.is1080p = is1080p;
	}
	public int getIsPay() {
		return isPay;
	}
	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getArea() {
		return area;
	}
	public String getCategory() {
		return category;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getYear() {
		return year;
	}
	public String getGuest() {
		return guest;
	}
	public String getActor() {
		return actor;
	}
	public String getDirector() {
		return director;
	}
	public String getScreenwriter() {
		return screenwriter;
	}
	public int getfFlag() {
		return fFlag;
	}
	public int getIsShare() {
		return isShare;
	}
	public int getScore() {
		return score;
	}
	/**
	 * Example: a score of 87 gives "8.7" and 100 gives "10.0".
	 */
	public String getFormatScore(){
		return score / 10 + "." + score % 10;
	}
	public ArrayList<Integer> getAreaIds() {
		return areaIds;
	}
	public ArrayList<Integer> getTagIds() {
		return tagIds;
	}
	public ArrayList<Integer> getCategoryIds() {
		return categoryIds;
	}
	public int getPlayModel() {
		return playModel;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public void setGuest(String guest) {
		this.guest = guest;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public void setScreenwriter(String screenwriter) {
		this.screenwriter = screenwriter;
	}
	public void setfFlag(int fFlag) {
		this.fFlag = fFlag;
	}
	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	public void setScore(int score) {
		this.score = score;
	}	
	public void setAreaIds(ArrayList<Integer> areaIds) {
		this.areaIds = areaIds;
	}
	public void setTagIds(ArrayList<Integer> tagIds) {
		this.tagIds = tagIds;
	}
	public void setCategoryIds(ArrayList<Integer> categoryIds) {
		this.categoryIds = categoryIds;
	}
	public void setPlayModel(int playModel) {
		this.playModel = playModel;
	}
	/**
	 * Only some fields are printed; consumeType, price, isPay, is1080p, total, area and category
	 * are left out.
	 */
	@Override
	public String toString() {
		return "ExtendBean{" +
				"year='" + year + '\'' +
				", guest='" + guest + '\'' +
				", actor='" + actor + '\'' +
				", director='" + director + '\'' +
				", screenwriter='" + screenwriter + '\'' +
				", fFlag=" + fFlag +
				", isShare=" + isShare +
				", score=" + score +
				", areaIds=" + areaIds +
				", tagIds=" + tagIds +
				", categoryIds=" + categoryIds +
				", playModel=" + playModel +
				'}';
	}
}
