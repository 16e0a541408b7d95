/*
 * Contract for loading live channel columns and their media through one listener.
 */
package com.misavel.model;

public interface LiveChannelModel {

    void getLiveChannel(LiveChannelModelImpl.OnListener listener);

    void getLiveChannelDetail(LiveChannelModelImpl.OnListener listener);
}
