/*
 * Carries one search entry's title; history results are built from plain strings.
 */
package com.jalnotor.sdk.search;

/**
 * 搜索实体类
 */

public class SearchBean {

    /**
     * 标题
     */
    public String title;

    public SearchBean() {
    }

    public SearchBean(String title) {
        this.title = title;
    }
}
