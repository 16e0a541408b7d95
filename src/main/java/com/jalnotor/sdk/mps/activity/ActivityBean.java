/*
 * Read-only holder of one activity entry: it has no setters, so Gson reflection in
 * ActivityDataUtil fills its fields.
 */
package com.jalnotor.sdk.mps.activity;

public class ActivityBean {
    private String name;
    private String imageUrl;
    private String url;
    private int isShare;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getIsShare() {
        return isShare;
    }
}
