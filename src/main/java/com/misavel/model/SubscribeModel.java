/*
 * Contract for reading and deleting subscription data, with results reported through
 * SubscribeModelImpl's callback.
 */
package com.misavel.model;

import android.content.Context;

public interface SubscribeModel {
    void getSubscribeData(Context context,SubscribeModelImpl.OnSubscribeCallback callback);
    void delSubscribeData(Context context,SubscribeModelImpl.OnSubscribeCallback callback);

}
