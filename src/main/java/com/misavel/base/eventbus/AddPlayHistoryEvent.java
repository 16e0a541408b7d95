/*
 * Marker type with no fields; only its class carries meaning.
 */
package com.misavel.base.eventbus;

public class AddPlayHistoryEvent {
}
