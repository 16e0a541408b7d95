package com.base.player;

/**
 * One queued report. Start and stop actions carry UpStartOrStopData, play and pause carry
 * UpPlayOrPauseData, and the other field stays null.
 */
public class UpData {

    private int action; //1--开始播放  2--播放 4-停止播放 3--暂停
    private UpStartOrStopData upStartOrStopData;
    private UpPlayOrPauseData upPlayOrPauseData;

    public int getAction() {
        return action;
    }

    public UpPlayOrPauseData getUpPlayOrPauseData() {
        return upPlayOrPauseData;
    }

    public UpStartOrStopData getUpStartOrStopData() {
        return upStartOrStopData;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setUpPlayOrPauseData(UpPlayOrPauseData upPlayOrPauseData) {
        this.upPlayOrPauseData = upPlayOrPauseData;
    }

    public void setUpStartOrStopData(UpStartOrStopData upStartOrStopData) {
        this.upStartOrStopData = upStartOrStopData;
    }
}
