/*
 * Holds one hot search word as parsed by HotWordDataUtil. The setters are package-private, so only
 * that package fills it.
 */
package com.jalnotor.sdk.hotWord;

/**
 * 热搜词, ordered by id.
 */
public class HotWordBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
