package com.jalnotor.sdk.observer;

/**
 * Told by MessageSubjectImpl when the login reply names another EPG template.
 */
public interface MessageObServer {
    void notifyEpgChange(String epgId);
}
