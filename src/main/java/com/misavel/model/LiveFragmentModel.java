/*
 * Contract for loading live page data, reported through LiveFragmentModelImpl.OnListener.
 */
package com.misavel.model;

public interface LiveFragmentModel {

    void getLiveData(LiveFragmentModelImpl.OnListener listener);
}
