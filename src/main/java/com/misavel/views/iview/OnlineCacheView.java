/*
 * Signals that online cache content was loaded or deleted, without passing data.
 */
package com.misavel.views.iview;

public interface OnlineCacheView {
    void getResult();
    void delResult();
}
