/*
 * Contract for the personal screen's presenter: a single data-loading call.
 */
package com.misavel.presenter;

public interface PersonalPresenter {

    void initData();

}
