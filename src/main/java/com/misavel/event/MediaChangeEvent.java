package com.misavel.event;

/**
 * 媒资变化事件
 */

public class MediaChangeEvent {
}
