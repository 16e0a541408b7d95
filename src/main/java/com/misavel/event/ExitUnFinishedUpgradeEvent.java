package com.misavel.event;

/**
 * 版本更新时,用户选择退出按钮的事件
 */

public class ExitUnFinishedUpgradeEvent {
}
