/*
 * Plain holder for two strings, day and time, with public fields and no checks.
 */
package com.misavel.base.Model;

public class DateBean {
    public String day;  //整个时间
    public String time; //按照0) 1) 2)。。。排序的星期数

    public DateBean() {
    }

    public DateBean(String day, String time) {
        this.day = day;
        this.time = time;
    }
}
