/*
 * Holds the video details a start or stop report carries: address, dimensions, frame rate, size,
 * encoding, a tag and an error text, all given to the constructor.
 */
package com.base.player;

/**
 * Video description of a start or stop report.
 */
public class UpStartOrStopData {

    private String url;
    /**
     * Seconds; a start report with 0 or less takes UpPlayerManager.duration when it is sent.
     */
    private int duration;
    private int width;
    private int height;
    private int fps;
    private int size;
    private String coding;
    private String tag;
    private String errorMsg;

    public UpStartOrStopData(String url, int duration, int width, int height, int fps, int size, String coding, String tag, String errorMsg) {
        this.url = url;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.size = size;
        this.coding = coding;
        this.tag = tag;
        this.errorMsg = errorMsg;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The only setter; every other field keeps the value passed to the constructor.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getSize() {
        return size;
    }

    public String getCoding() {
        return coding;
    }

    public String getTag() {
        return tag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
