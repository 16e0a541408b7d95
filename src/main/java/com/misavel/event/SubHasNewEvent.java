package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * @描述 订阅更新有新的通知
 */
public class SubHasNewEvent  extends BaseEvent{
}
