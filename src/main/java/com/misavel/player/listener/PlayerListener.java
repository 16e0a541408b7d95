/*
 * Receives player state changes (pause, buffering, playing, stop, error, completion) plus serial,
 * video-size and media changes.
 */
package com.misavel.player.listener;

/**
 * 播放状态变化的回调接口
 */

public interface PlayerListener {
    void onPlayerPaused();//当播放暂停时的回调

    /**
     * The caller sets the scale of percent.
     */
    void onPlayerBuffering(float percent);//当正在加载时的回调

    void onPlayerPlaying();//当真正开始播放时的回调

    void onPlayerStoped();//当停止播放时的回调

    void onPlayerEncounteredError();//播放错误时的回调

    void onPlayerEndReached(boolean isTouchStop);//播放完成的回调

    void serialChange(int index);

    void onVideoSizeChanged(int width, int height);

    void beforeStartPlay();
    
    void mediaChange();
}
