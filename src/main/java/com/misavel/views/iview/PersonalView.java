/*
 * Receives a string list on success or a bare error signal.
 */
package com.misavel.views.iview;

import java.util.List;

public interface PersonalView {

    void getSuccess(List<String> list);
    void getError();

}
