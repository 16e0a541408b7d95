/*
 * Serializable holder of one person entry, populated through setters. id and type can be set but
 * have no getters, so only name, imageUrl and description are readable from outside.
 */
package com.jalnotor.sdk.star;

import java.io.Serializable;

/**
 * 演员信息 of GET /epgs/media/people/list.
 */
public class StarBean implements Serializable {

    private int id;
    private String name;
    private String type;
    private String imageUrl;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
