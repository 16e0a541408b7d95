/*
 * Serializable bean that holds one VIP entry as flat fields: prices, duration and time unit,
 * display text, images, protocol and codex links, and integer codes for category, type, sort,
 * score and meta. It has only plain getters and setters with no validation or defaults, so every
 * field stays at 0 or null until set. VipItem lifts the category, model title, protocol and codex
 * fields from the first element of a list of these, and VipListResponse carries a page of them.
 */
package com.misavel.activity.personal.entity;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization; every field is a
 * primitive int or a String, so no extra work is needed for that.
 */
public class VipData implements Serializable {
    /**
     * Duration and timeUnit are stored separately and this class never combines them; callers must
     * read both together.
     */
    private int duration;
    private String description;
    private int columnId;
    private String title;
    private String protocolName;
    /**
     * Price and originalPrice are plain ints; nothing here compares them or converts units, so any
     * discount display is worked out by the caller.
     */
    private int price;
    private String modelTitle;
    /**
     * One of the six fields VipItem copies from the first element of a list, so changing its
     * meaning also changes that group header.
     */
    private int serviceCategory;
    /**
     * The id is a String, unlike the integer codes, so compare it with equals rather than ==.
     */
    private String id;
    private String protocolUrl;
    private int timeUnit;
    private String image;
    private String thumbnail;
    private int originalPrice;
    /**
     * Sort is only stored; this class does no ordering by it.
     */
    private int sort;
    private String poster;
    private int score;
    private String codexUrl;
    private String codexName;
    /**
     * Type and meta are unchecked ints, and any value the setter receives is kept.
     */
    private int type;
    private int meta;

    public void setImage(String image){
        this.image = image;
    }
    public String getImage(){
        return image;
    }
    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }
    public String getThumbnail(){
        return thumbnail;
    }
    public void setOriginalPrice(int originalPrice){
        this.originalPrice = originalPrice;
    }
    public int getOriginalPrice(){
        return originalPrice;
    }
    public void setColumnId(int columnId){
        this.columnId = columnId;
    }
    public int getColumnId(){
        return columnId;
    }
    public void setDescription(String description){
        this.description = description;
    }
    public String getDescription(){
        return description;
    }
    public void setSort(int sort){
        this.sort = sort;
    }
    public int getSort(){
        return sort;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return title;
    }
    public void setType(int type){
        this.type = type;
    }
    public int getType(){
        return type;
    }
    public void setServiceCategory(int serviceCategory){
        this.serviceCategory = serviceCategory;
    }
    public int getServiceCategory(){
        return serviceCategory;
    }
    public void setDuration(int duration){
        this.duration = duration;
    }
    public int getDuration(){
        return duration;
    }
    public void setScore(int score){
        this.score = score;
    }
    public int getScore(){
        return score;
    }
    public void setProtocolName(String protocolName){
        this.protocolName = protocolName;
    }
    public String getProtocolName(){
        return protocolName;
    }
    public void setMeta(int meta){
        this.meta = meta;
    }
    public int getMeta(){
        return meta;
    }
    public void setPrice(int price){
        this.price = price;
    }
    public int getPrice(){
        return price;
    }
    public void setModelTitle(String modelTitle){
        this.modelTitle = modelTitle;
    }
    public String getModelTitle(){
        return modelTitle;
    }
    public void setCodexUrl(String codexUrl){
        this.codexUrl = codexUrl;
    }
    public String getCodexUrl(){
        return codexUrl;
    }
    public void setCodexName(String codexName){
        this.codexName = codexName;
    }
    public String getCodexName(){
        return codexName;
    }
    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return id;
    }
    public void setPoster(String poster){
        this.poster = poster;
    }
    public String getPoster(){
        return poster;
    }
    public void setProtocolUrl(String protocolUrl){
        this.protocolUrl = protocolUrl;
    }
    public String getProtocolUrl(){
        return protocolUrl;
    }
    public void setTimeUnit(int timeUnit){
        this.timeUnit = timeUnit;
    }
    public int getTimeUnit(){
        return timeUnit;
    }

    @Override
    public String toString() {
        // Fields are printed in a different order from the declarations, and a null String shows
        // inside quotes, for example image='null'.
        return "VipData{" +
                "image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", originalPrice=" + originalPrice +
                ", columnId=" + columnId +
                ", description='" + description + '\'' +
                ", sort=" + sort +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", serviceCategory=" + serviceCategory +
                ", duration=" + duration +
                ", score=" + score +
                ", protocolName='" + protocolName + '\'' +
                ", meta=" + meta +
                ", price=" + price +
                ", modelTitle='" + modelTitle + '\'' +
                ", codexUrl='" + codexUrl + '\'' +
                ", codexName='" + codexName + '\'' +
                ", id='" + id + '\'' +
                ", poster='" + poster + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", timeUnit=" + timeUnit +
                '}';
    }
}
