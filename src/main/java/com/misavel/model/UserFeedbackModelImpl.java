/*
 * Calls the listener at once, on the calling thread, with an empty result string; a null listener
 * is ignored.
 */
package com.misavel.model;

import android.content.Context;

public class UserFeedbackModelImpl implements UserFeedbackModel {

    @Override
    public void onSubmitFeedback(Context context,OnUserFeedbackListener listener) {
        if(listener != null){
            listener.getSubmitResult("");
        }
    }

    /**
     * 接口回调
     */
    public interface OnUserFeedbackListener {
        void getSubmitResult(String result);
    }

}
