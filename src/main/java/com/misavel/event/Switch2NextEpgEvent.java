package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * @描述 播放下一个epg节目 列表循环/sdk支持单个循环
 */
public class Switch2NextEpgEvent extends BaseEvent {
}
