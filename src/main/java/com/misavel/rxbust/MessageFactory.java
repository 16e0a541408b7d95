package com.misavel.rxbust;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Holds the app's in-process message bus. init() opens it and onDestroy() closes it, which
 * ends every registration.
 */
public class MessageFactory {

    private static final MessageFactory mSingleton = new MessageFactory();

    private Subject<Object, Object> mBus;

    public static MessageFactory getSingleton() {
        return mSingleton;
    }

    public synchronized void init() {
        if (mBus == null) {
            mBus = new SerializedSubject<>(PublishSubject.create());
        }
    }

    public synchronized void onDestroy() {
        if (mBus != null) {
            mBus.onCompleted();
            mBus = null;
        }
    }

    /** The messages of the given type; nothing while the bus is closed. */
    synchronized <T> Observable<T> toObservable(Class<T> type) {
        return mBus == null ? Observable.<T>empty() : mBus.ofType(type);
    }
}
