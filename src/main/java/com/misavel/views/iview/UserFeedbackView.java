/*
 * Receives the outcome of a feedback submission as text.
 */
package com.misavel.views.iview;

public interface UserFeedbackView {

    void getSubmitResult(String s);
}
