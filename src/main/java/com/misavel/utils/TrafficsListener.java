/*
 * Receives per-interval received and sent byte counts from Traffics on the main thread.
 */
package com.misavel.utils;

public interface TrafficsListener
{
    void change(long receiveSpeed, long sendSpeed);
}
