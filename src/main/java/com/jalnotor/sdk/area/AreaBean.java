/*
 * One area filter item with id and title; its setters are package-private, so only AreaManager
 * fills it.
 */
package com.jalnotor.sdk.area;

import java.io.Serializable;

/**
 * 地区筛选项 of GET /epgs/area/list: {id, title}.
 */
public class AreaBean implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }
}
