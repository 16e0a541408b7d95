/*
 * Subscribes callbacks to the shared bus and disposes of them; each Subscription returned should
 * be passed back to unregister.
 */
package com.misavel.rxbust;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Registration to the messages of the bus MessageFactory holds.
 */
public class RxBusMessage {

    public static <T> Subscription registerMessage(Class<T> type, Action1<T> action) {
        // While the bus is closed the observable is empty, so the subscription completes at once
        // and the action never runs.
        return MessageFactory.getSingleton().toObservable(type).subscribe(action);
    }

    public static void unregister(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
