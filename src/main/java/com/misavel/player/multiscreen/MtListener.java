/*
 * Callbacks from MtHandler: reply status codes for control requests, plus progress, state changes
 * and progress errors.
 */
package com.misavel.player.multiscreen;

public interface MtListener {
    void playResponse(int code);

    void pauseResponse(int code);

    void seekResponse(int code);

    void stopResponse(int code);

    void timeCHanged(int dur, int cur);

    void stateChange(String contentid, int lastPlayerState, int curState);

    void infoGetError(int code);
}
