package com.misavel.player.gesture;

/**
 * 描 述： 专用于 多屏互动的 各种定义
 */
public class MultiScreenConstant {
    /**
     * These are static, so every user in the process shares both flags.
     */
    public static boolean InMutiMode = false;//多屏投射 连接上对方屏幕
    public static boolean IsMulting = false; //正在执行互动 不允许控制
}
