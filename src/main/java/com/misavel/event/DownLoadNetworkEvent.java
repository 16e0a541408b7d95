/*
 * An event extending BaseEvent with no fields; only its type carries meaning.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class DownLoadNetworkEvent extends BaseEvent {
}
