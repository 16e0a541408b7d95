/*
 * Reports success at once, on the caller's own thread. getErrorResult is never called here, and no
 * data is loaded.
 */
package com.misavel.model;

public class LiveFragmentModelImpl implements LiveFragmentModel {

    @Override
    public void getLiveData(OnListener listener) {
        if (listener != null) {
            listener.getSuccessResult();
        }
    }

    public interface OnListener {

        void getSuccessResult();

        void getErrorResult();
    }
}
