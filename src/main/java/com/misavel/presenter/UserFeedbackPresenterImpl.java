/*
 * Sends a feedback submit through UserFeedbackModelImpl and relays the result String to the view.
 * The mIsSubmitting flag keeps submits one at a time.
 */
package com.misavel.presenter;

import android.content.Context;

import com.misavel.model.UserFeedbackModel;
import com.misavel.model.UserFeedbackModelImpl;
import com.misavel.views.iview.UserFeedbackView;

public class UserFeedbackPresenterImpl implements UserFeedbackPresenter, UserFeedbackModelImpl.OnUserFeedbackListener {

    private Context mContext;

    private UserFeedbackView mUserFeedbackView;

    private UserFeedbackModel mUserFeedbackModel;

    private boolean mIsSubmitting = false;

    public UserFeedbackPresenterImpl(Context context, UserFeedbackView userFeedbackView) {

        this.mContext = context;
        this.mUserFeedbackView = userFeedbackView;
        mUserFeedbackModel = new UserFeedbackModelImpl();
    }

    @Override
    public void onSubmitFeedback() {

        if (mIsSubmitting) {
            return;
        } else {
            // Set before the model call; repeated calls return early until getSubmitResult clears
            // it.
            mIsSubmitting = true;
            if (mUserFeedbackModel != null) {
                mUserFeedbackModel.onSubmitFeedback(mContext, this);
            }
        }
    }

    @Override
    public void getSubmitResult(String result) {

        // Cleared before the view is told, so the view may start a new submit from its own
        // getSubmitResult.
        mIsSubmitting = false;

        if (mUserFeedbackView != null) {
            mUserFeedbackView.getSubmitResult(result);
        }
    }
}
