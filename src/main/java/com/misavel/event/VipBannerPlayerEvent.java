/*
 * Event holding one start-or-stop flag; unlike most events here it has no BaseEvent parent.
 */
package com.misavel.event;

/**
 *@描述 开始播放视频，如果是停留在新版的频道页面，则handle-fragment中的播放器Banner播放 /不是直升机则不管
 */
public class VipBannerPlayerEvent {

    public VipBannerPlayerEvent(boolean startPlay) {
        this.startPlay = startPlay;
    }

    public boolean startPlay;
}
