/*
 * Marker event carrying no data, handled by MainActivity's onFlagChangeEvent.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class FlagChangeEvent extends BaseEvent {
}
