/*
 * Hooks that let implementers act just before the player stops or pauses.
 */
package com.misavel.player.listener;

/**
 * 播放控制的通知监听
 */

public interface PlayerBaseCallBack {
    void beforeStop();//播放器在stop之前的通知回调
    void beforePause();//播放器在pause之前的通知回调
}
