/*
 * Receives logout outcomes as text, split into success and other results.
 */
package com.misavel.views.iview;

public interface PersonalDetailView {
    void logoutSuccess(String s);
    void logoutResult(String s);
}
