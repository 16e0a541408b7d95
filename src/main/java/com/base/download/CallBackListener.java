/*
 * Two callbacks that ask a parent UI to refresh: one for an id with a downloaded flag, and one for
 * space.
 */
package com.base.download;

public interface CallBackListener
{
    void onRefreshParentUI(String id, boolean downloaded);

    void onRefreshParentSpaceUI();
}
