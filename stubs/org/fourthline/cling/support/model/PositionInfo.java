// Stand-in for Cling's PositionInfo: a renderer's answer to GetPositionInfo.
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.ModelUtil;

public class PositionInfo {

    private final String trackURI;
    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackURI, String trackDuration, String relTime) {
        this.trackURI = trackURI;
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }

    /**
     * Cling returns 0 for a null duration, but this stub passes any value, null included, to
     * ModelUtil.fromTimeString.
     */
    public long getTrackDurationSeconds() {
        return ModelUtil.fromTimeString(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return ModelUtil.fromTimeString(relTime);
    }

    @Override
    public String toString() {
        return "(PositionInfo) " + trackURI + " " + relTime + "/" + trackDuration;
    }
}
