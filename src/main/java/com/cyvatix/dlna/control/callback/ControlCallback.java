package com.cyvatix.dlna.control.callback;

import com.cyvatix.dlna.entity.IResponse;

/**
 * Outcome of a command sent to the render device. Called on cling's threads.
 */
public interface ControlCallback {
	void success(IResponse response);

	void fail(IResponse response);
}
