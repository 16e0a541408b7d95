package com.cyvatix.dlna.control.callback;

import com.cyvatix.dlna.entity.IResponse;

/**
 * A query of the render device: receive gets the value read.
 */
public interface ControlReceiveCallback extends ControlCallback {
	void receive(IResponse response);
}
