package com.cyvatix.dlna.entity;

/**
 * Result handed to a control callback: the received value (a PositionInfo for a position query)
 * or the failure message.
 */
public interface IResponse {
	Object getResponse();
}
