package com.misavel.player.listener;

/**
 * 进入、退出全屏的接口
 */

public interface FullScreenListener {

    /**
     * Four hooks allow work at both start and end of each transition.
     */
    void enterStart();//进入全屏的开始时间的回调

    void enterEnd();//进入全屏的结束时间的回调

    void exitStart();//退出全屏的开始时间的回调

    void exitEnd();//退出全屏的结束时间的回调
}
