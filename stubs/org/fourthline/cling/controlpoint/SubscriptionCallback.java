// Stand-in for Cling's SubscriptionCallback: subscribes to a service's events and hands them to the subclass
// until end() is called or the device leaves the registry.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class SubscriptionCallback implements Runnable {

    protected final Service service;
    private GENASubscription subscription;
    private boolean finished;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    @Override
    public synchronized void run() {
        if (finished || subscription != null) return;
        subscription = new GENASubscription() {
            @Override
            protected void eventReceived() {
                SubscriptionCallback.this.eventReceived(this);
            }

            @Override
            public void ended(CancelReason reason) {
                SubscriptionCallback.this.ended(this, reason, null);
            }
        };
        // This stub never calls failed or eventsMissed, which Cling calls when a subscription
        // cannot be established or events are lost.
        established(subscription);
        service.subscribe(subscription);
    }

    /** Unsubscribes; a callback ended before it ran never subscribes. */
    public synchronized void end() {
        finished = true;
        if (subscription != null && service.unsubscribe(subscription)) {
            ended(subscription, null, null);
        }
    }

    protected abstract void established(GENASubscription subscription);

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
