package com.misavel.event;

/**
 * 退出应用事件,用于监听并处理退出应用的操作
 */
public class ExitAppEvent {
}
