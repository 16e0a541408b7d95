/*
 * Contract for submitting user feedback, answered through UserFeedbackModelImpl's listener.
 */
package com.misavel.model;

import android.content.Context;

public interface UserFeedbackModel {
    void onSubmitFeedback(Context context, UserFeedbackModelImpl.OnUserFeedbackListener listener);
}
