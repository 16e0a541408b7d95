/*
 * Contract for registering and removing MessageObServer listeners and broadcasting a text message
 * to all registered listeners.
 */
package com.jalnotor.sdk.subjectlistenner;

import com.jalnotor.sdk.observer.MessageObServer;

public interface MessageSubject {

    /**
     * 增加观察者方法
     */
    public void attach(MessageObServer messageObServer);

    /**
     * 删除观察者方法
     */
    public void remove(MessageObServer messageObServer);

    /**
     * 状态发生改变后，通知所有的观察者的方法
     */
    public void notice(String s);
}
