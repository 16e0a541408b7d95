/*
 * Holds one year option; its setters are package-private, so only code in this package, such as
 * YearDataUtil's parser, fills it, and other callers can only read it.
 */
package com.jalnotor.sdk.year;

import java.io.Serializable;

/**
 * 年份筛选项 of GET /epgs/year/list: {id, name, year}.
 */
public class YearBean implements Serializable {

    private int id;
    private String name;
    private int year;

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

    public int getYear() {
        return year;
    }

    void setYear(int year) {
        this.year = year;
    }
}
