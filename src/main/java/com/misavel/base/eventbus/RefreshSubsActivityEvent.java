/*
 * Has no fields or methods; instances differ only by their class.
 */
package com.misavel.base.eventbus;

public class RefreshSubsActivityEvent {
}
