/*
 * Declares the action that changes the password from a new entry and its confirmation.
 */
package com.misavel.presenter;

public interface ChangePasswordPresenter {

    void changePassword(String newPass,String confirmPass);
}
