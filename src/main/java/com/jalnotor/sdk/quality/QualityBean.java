/*
 * Serializable id and title pair whose fields are write-only here: setters exist but no getters.
 */
package com.jalnotor.sdk.quality;

import java.io.Serializable;

/**
 * 清晰度 of GET /epgs/quality/get: {id, title}.
 */
public class QualityBean implements Serializable {

    private int id;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
