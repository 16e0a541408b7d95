/*
 * Switches the projection screen among the searching, result-list and search-failed views.
 */
package com.misavel.views.iview;

public interface DlnaProjectionView {
    void showSearchingView();
    void showSearchListView();
    void showSearchFailedView();
}
