package com.misavel.listener;

/**
 * 双击切换到分屏
 */

public interface ClickDouble2MultiScreen {
    /**
     * 双击单个画面切换对应的分屏
     */
    void clickDouble2Multi();
}
