/*
 * Declares requests that load and delete subscription data.
 */
package com.misavel.presenter;

public interface SubscribePresenter {

    void getSubscribeData();

    void delSubscribeData();

}
