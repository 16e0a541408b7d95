/*
 * Signals that subscription data loaded and reports a subscription deletion with a message.
 */
package com.misavel.views.iview;

public interface SubscribeView {
    void getSubscribeDataResult();
    void delSubscribeDataResult(String s);
}
