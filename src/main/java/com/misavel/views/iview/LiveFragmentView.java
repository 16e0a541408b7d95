/*
 * Signals whether loading for the live fragment succeeded or failed.
 */
package com.misavel.views.iview;

public interface LiveFragmentView {

    void getSuccessResult();
    void getErrorResult();
}
