/*
 * Marker event with no fields, handled by MainActivity's onModifyUserInfoEvent.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class ModifyUserInfoEvent extends BaseEvent {
}
