/*
 * Receives profile-modification outcomes as text, split into success and other results.
 */
package com.misavel.views.iview;

public interface ModifyInfoView {

    void modifySuccess(String s);

    void modifyResult(String s);
}
