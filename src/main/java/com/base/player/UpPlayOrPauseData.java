package com.base.player;

public class UpPlayOrPauseData {

    /**
     * Play reports reuse these codes for what just ended: a stall, a user pause or a seek.
     */
    private int pauseType; //'1',"缓冲", '2',"主动暂停", '3',"拖动"
    /**
     * Whole seconds; callers divide the millisecond position by 1000.
     */
    private double streamPos;
    private String streamInfo = "";

    public UpPlayOrPauseData(int pauseType, double streamPos, String streamInfo) {
        this.pauseType = pauseType;
        this.streamPos = streamPos;
        this.streamInfo = streamInfo;
    }

    public double getStreamPos() {
        return streamPos;
    }

    public int getPauseType() {
        return pauseType;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public void setPauseType(int pauseType) {
        this.pauseType = pauseType;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setStreamPos(double streamPos) {
        this.streamPos = streamPos;
    }
}
