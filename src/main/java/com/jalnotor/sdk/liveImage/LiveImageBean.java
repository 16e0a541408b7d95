package com.jalnotor.sdk.liveImage;

import java.util.Map;

/**
 * 直播频道图片: code 200 when liveImageMap (mediaId -> image url) is usable.
 */
public class LiveImageBean {

    private int code;
    private Map<String, String> liveImageMap;

    public int getCode() {
        return code;
    }

    public Map<String, String> getLiveImageMap() {
        return liveImageMap;
    }
}
