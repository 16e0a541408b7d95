/*
 * One column with its id, parent id and title. ColumnDataUtil fills it through the package-private
 * setters, and it is Serializable so ColumnManager can save lists of it to files.
 */
package com.jalnotor.sdk.column;

import java.io.Serializable;

/**
 * 栏目. Live channel groups are the columns under pid 1.
 */
public class ColumnBean implements Serializable {

    private int id;
    private int pid;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ColumnBean{id=" + id + ", pid=" + pid + ", title='" + title + "'}";
    }
}
