package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * 网络状态变化事件的事件类
 */

public class NetWorkChangeEvent extends BaseEvent {
}
