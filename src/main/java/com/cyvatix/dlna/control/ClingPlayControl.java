/*
 * Sends playback commands to the chosen UPnP renderer through cling. Every command looks up the
 * selected device's service from ClingManager, stops through canExecute when the service or
 * control point is absent, then hands an ActionCallback to the control point, which runs it
 * asynchronously. Its success or failure is wrapped into an IResponse for the caller's callback by
 * succeed and fail. playNew chains three of these commands, and the play state is only stored
 * here, not changed by any command.
 */
package com.cyvatix.dlna.control;

import com.cyvatix.dlna.control.callback.ControlCallback;
import com.cyvatix.dlna.control.callback.ControlReceiveCallback;
import com.cyvatix.dlna.entity.IResponse;
import com.cyvatix.dlna.service.manager.ClingManager;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

import java.util.Locale;

/**
 * Sends the playback commands to the selected render device and keeps its play state:
 * 1 playing, 2 paused, 3 stopped. The state is set by the callers once a command succeeds.
 */
public class ClingPlayControl {

	/**
	 * Starts as stopped before any command has run.
	 */
	private int mCurrentState = 3;

	public int getCurrentState() {
		return mCurrentState;
	}

	public void setCurrentState(int currentState) {
		mCurrentState = currentState;
	}

	/**
	 * Loads url with its DIDL metadata, starts it and, for second > 0, seeks there.
	 */
	public void playNew(final String url, final String metadata, final long second, final ControlCallback callback) {
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		execute(new SetAVTransportURI(service, url, metadata) {
			@Override
			public void success(ActionInvocation invocation) {
				// Play runs only after the URI is accepted. With no start position the caller's
				// callback gets play's result directly; otherwise a wrapper seeks once play
				// succeeds, so the caller hears the seek's outcome or play's failure.
				play(second <= 0 ? callback : new ControlCallback() {
					@Override
					public void success(IResponse response) {
						// Seconds become milliseconds for seek, which divides again: 90 s gives
						// 90000 ms and the target 00:01:30.
						seek((int) (second * 1000), callback);
					}

					@Override
					public void fail(IResponse response) {
						callback.fail(response);
					}
				});
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	/**
	 * Sends Play for the URI the renderer already holds.
	 */
	public void play(final ControlCallback callback) {
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		execute(new Play(service) {
			@Override
			public void success(ActionInvocation invocation) {
				succeed(callback, invocation);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	public void pause(final ControlCallback callback) {
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		execute(new Pause(service) {
			@Override
			public void success(ActionInvocation invocation) {
				succeed(callback, invocation);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	public void stop(final ControlCallback callback) {
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		execute(new Stop(service) {
			@Override
			public void success(ActionInvocation invocation) {
				succeed(callback, invocation);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	/**
	 * Seeks to the position ms, in milliseconds from the start.
	 */
	public void seek(int ms, final ControlCallback callback) {
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		// Negative positions clamp to 0 and milliseconds are truncated: 3725400 ms is 3725 s,
		// formatted as 01:02:05. Locale.US keeps the digits ASCII whatever the device locale.
		int seconds = Math.max(ms, 0) / 1000;
		String target = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		execute(new Seek(service, target) {
			@Override
			public void success(ActionInvocation invocation) {
				succeed(callback, invocation);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	/**
	 * Sets the renderer's volume, 0 to 100.
	 */
	public void setVolume(int volume, final ControlCallback callback) {
		// Volume uses the rendering control service rather than AV transport, so it needs the
		// device to offer that service.
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.RENDERING_CONTROL_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		execute(new SetVolume(service, volume) {
			@Override
			public void success(ActionInvocation invocation) {
				succeed(callback, invocation);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	/**
	 * Reads the renderer's position; receive gets the PositionInfo.
	 */
	public void getPositionInfo(final ControlReceiveCallback callback) {
		Service service = ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE);
		if (!canExecute(service, callback)) {
			return;
		}
		execute(new GetPositionInfo(service) {
			@Override
			public void received(ActionInvocation invocation, final PositionInfo positionInfo) {
				if (callback != null) {
					// Only receive or fail reach the callback here; success is never called for
					// this query.
					callback.receive(() -> positionInfo);
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				fail(callback, defaultMsg);
			}
		});
	}

	/**
	 * A command needs a selected device with the service and a running UPnP service.
	 */
	private boolean canExecute(Service service, ControlCallback callback) {
		// A missing service and a missing control point give the same message.
		if (service == null || ClingManager.getInstance().getControlPoint() == null) {
			fail(callback, "no render device selected");
			return false;
		}
		return true;
	}

	private void execute(ActionCallback action) {
		ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
		// Relies on canExecute having seen a non-null control point; this returns before the
		// action completes.
		controlPoint.execute(action);
	}

	private static void succeed(ControlCallback callback, final ActionInvocation invocation) {
		// A null callback is ignored, so a command can be sent without listening for the result.
		if (callback != null) {
			// The lambda serves as the IResponse and carries the cling invocation.
			callback.success(() -> invocation);
		}
	}

	private static void fail(ControlCallback callback, final String message) {
		if (callback != null) {
			callback.fail(() -> message);
		}
	}
}
