/*
 * Declares the one request that submits user feedback.
 */
package com.misavel.presenter;

public interface UserFeedbackPresenter {

    void onSubmitFeedback();
}
