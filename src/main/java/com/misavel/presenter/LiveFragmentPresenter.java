/*
 * Declares the single request that loads data for the live fragment.
 */
package com.misavel.presenter;

public interface LiveFragmentPresenter {

    void getLiveData();
}
