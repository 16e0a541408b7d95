/*
 * Receives password-change outcomes as text, split into success and other results.
 */
package com.misavel.views.iview;

public interface ChangePasswordView {

    void changePasswordSuccess(String s);
    void changePasswordResult(String s);
}
