/*
 * Serializable so lists of categories can be written to files. id and title have public setters;
 * image, thumbnail and extendBean can only be set within the package, as CategoryDataUtil does.
 */
package com.jalnotor.sdk.category;

import java.io.Serializable;

/**
 * 分类（剧集） of a column, as CategoryDataUtil reads it; CategoryManager keeps lists of them in
 * files.
 */
public class CategoryBean implements Serializable {

    private int id;
    private String title;
    private String image;
    private String thumbnail;
    /**
     * Built by MediaDataUtil.parseExtend from the item's "extend" object; optJSONObject passes
     * null when that key is absent or not an object.
     */
    private ExtendBean extendBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ExtendBean getExtendBean() {
        return extendBean;
    }

    void setExtendBean(ExtendBean extendBean) {
        this.extendBean = extendBean;
    }
}
