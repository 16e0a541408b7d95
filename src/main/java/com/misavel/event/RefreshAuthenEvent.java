/*
 * Marker event type with no fields and no base class.
 */
package com.misavel.event;

public class RefreshAuthenEvent {
}
