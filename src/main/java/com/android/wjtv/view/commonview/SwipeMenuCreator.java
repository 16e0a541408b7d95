/*
 * Callback that is given a SwipeMenu to fill through create.
 */
package com.android.wjtv.view.commonview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
