/*
 * Both methods answer at once on the calling thread: getSubscribeDataResult with no data, and
 * delSubscribeDataResult with an empty string; a null callback is ignored.
 */
package com.misavel.model;

import android.content.Context;

public class SubscribeModelImpl implements SubscribeModel {

    @Override
    public void getSubscribeData(Context context,OnSubscribeCallback callback) {
        if (callback == null)
            return;
        callback.getSubscribeDataResult();
    }

    @Override
    public void delSubscribeData(Context context,OnSubscribeCallback callback) {
        if (callback == null)
            return;
        callback.delSubscribeDataResult("");
    }

    /**
     * 接口回调
     */
    public interface OnSubscribeCallback {
        void getSubscribeDataResult();

        void delSubscribeDataResult(String result);
    }
}
