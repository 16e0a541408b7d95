package com.misavel.player.listener;

/**
 * 播放页面的操作栏隐藏时的接口回调
 */

public interface CtrlDismissListener {

    /**
     * 操作栏隐藏时的回调
     *
     * @param showFullBack 是否显示返回键
     */
    public void onCtrlDismiss(boolean showFullBack);

}
