/*
 * Keeps the selected render device and at most one event subscription each for its AVTransport and
 * RenderingControl services. Registering looks up the service on ClingManager's selected device,
 * ends any earlier subscription of that kind and starts a new one on the control point.
 * AVTransport LastChange events are parsed for the transport state, which is sent as a broadcast;
 * RenderingControl events are only logged. destroy ends both subscriptions and clears the
 * selection.
 */
package com.cyvatix.dlna.service.manager;

import android.content.Context;
import android.content.Intent;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.LastChange;

import com.cyvatix.dlna.entity.IDevice;

import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Holds the selected render device and the event subscriptions to its services. Transport state
 * changes are broadcast as com.yoongoo.dlna.action.playing, .paused_playback, .stopped and
 * .transitioning, which the player listens to.
 */
public class DeviceManager implements IDeviceManager {

	private static final String ACTION_PREFIX = "com.yoongoo.dlna.action.";

	private IDevice mSelectedDevice;
	/**
	 * Null when nothing is subscribed or the service was not found; it is kept so a later
	 * registration or destroy can end it.
	 */
	private SubscriptionCallback mAVTransportSubscription;
	private SubscriptionCallback mRenderingControlSubscription;

	@Override
	public void setSelectedDevice(IDevice device) {
		mSelectedDevice = device;
	}

	@Override
	public IDevice getSelectedDevice() {
		return mSelectedDevice;
	}

	@Override
	public void cleanSelectedDevice() {
		mSelectedDevice = null;
	}

	@Override
	public void registerAVTransport(Context context) {
		// The old subscription is ended first, so registering again never leaves two running. If
		// no new one can be made, the field ends up null.
		end(mAVTransportSubscription);
		// The application context is passed because the callback keeps it and broadcasts from it
		// after this call returns.
		mAVTransportSubscription = subscribe(ClingManager.getInstance().findSelectedService(ClingManager.AV_TRANSPORT_SERVICE),
				context.getApplicationContext(), true);
	}

	@Override
	public void registerRenderingControl(Context context) {
		end(mRenderingControlSubscription);
		mRenderingControlSubscription = subscribe(ClingManager.getInstance().findSelectedService(ClingManager.RENDERING_CONTROL_SERVICE),
				context.getApplicationContext(), false);
	}

	@Override
	public void destroy() {
		// Subscriptions are ended before the selection is cleared, and the fields are nulled so a
		// second destroy does not end them again.
		end(mAVTransportSubscription);
		end(mRenderingControlSubscription);
		mAVTransportSubscription = null;
		mRenderingControlSubscription = null;
		cleanSelectedDevice();
	}

	private static void end(SubscriptionCallback subscription) {
		if (subscription != null) {
			subscription.end();
		}
	}

	/**
	 * Subscribes to the events of service; null when there is no such service or no UPnP service.
	 * Only AVTransport events are broadcast, the volume events of RenderingControl are logged.
	 */
	private static SubscriptionCallback subscribe(Service service, final Context context, final boolean avTransport) {
		ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
		// No service means no ClingDevice is selected or the device lacks this service type. No
		// control point means no UPnP service is bound.
		if (service == null || controlPoint == null) {
			return null;
		}
		SubscriptionCallback subscription = new SubscriptionCallback(service) {
			@Override
			protected void established(GENASubscription subscription) {
				Timber.i("subscription established");
			}

			@Override
			protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
				Timber.e("subscription failed: " + defaultMsg);
			}

			@Override
			protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
				Timber.i("subscription ended: " + reason);
			}

			@Override
			protected void eventReceived(GENASubscription subscription) {
				Map values = subscription.getCurrentValues();
				// LastChange is the evented variable whose value is an XML document of the
				// changes; events without it carry nothing to act on.
				Object lastChange = values == null ? null : values.get("LastChange");
				if (lastChange == null) {
					return;
				}
				if (!avTransport) {
					Timber.i("rendering control event: " + lastChange);
					return;
				}
				try {
					LastChange change = new LastChange(new AVTransportLastChangeParser(), lastChange.toString());
					// The transport state is read for AVTransport instance 0; an event that does
					// not change the state gives null and sends nothing.
					AVTransportVariable.TransportState state = change.getEventedValue(0, AVTransportVariable.TransportState.class);
					if (state != null && state.getValue() != null) {
						// PLAYING becomes com.yoongoo.dlna.action.playing, PAUSED_PLAYBACK ...paused_playback.
						context.sendBroadcast(new Intent(ACTION_PREFIX + state.getValue().name().toLowerCase(Locale.US)));
					}
				} catch (Exception e) {
					// Malformed or unexpected LastChange content is logged and dropped instead of
					// escaping from eventReceived.
					Timber.e(e, "bad LastChange event");
				}
			}

			@Override
			protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
				Timber.w("subscription missed " + numberOfMissedEvents + " events");
			}
		};
		// The subscription starts through the control point and its outcome arrives later in
		// established or failed, so the returned callback may not be active yet.
		controlPoint.execute(subscription);
		return subscription;
	}
}
