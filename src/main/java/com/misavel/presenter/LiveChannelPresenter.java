/*
 * Declares loading the live channel list and the live channel details.
 */
package com.misavel.presenter;

public interface LiveChannelPresenter {

    void getLiveChannel();

    void getLiveChannelDetail();
}
