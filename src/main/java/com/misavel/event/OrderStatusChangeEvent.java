package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * @描述 订购状态改变
 */
public class OrderStatusChangeEvent extends BaseEvent {
}
