package com.misavel.player.listener;

/**
 * 返回键触发接口
 */

public interface BackListener {
    /**
     * Both methods are abstract, so an implementer must supply reachEnd too, even if it only
     * handles back.
     */
    void back();//处理返回键的回调

    void reachEnd();//播放完成的回调
}
