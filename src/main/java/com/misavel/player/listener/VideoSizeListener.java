/*
 * Callbacks for the two view-size choices: fit screen or full screen.
 */
package com.misavel.player.listener;

/**
 *  视频视图改变监听
 */
public interface VideoSizeListener {

    void clickFitScreen();//点击了适应屏幕的回调

    void clickFullScreen();//点击了全屏的回调
}
