/*
 * Carries one connection flag, fixed by the caller at construction.
 */
package com.misavel.base.eventbus;

public class NetWorkConnectEvent {
    public boolean mIsConnected ;

    public NetWorkConnectEvent(boolean isConnected){
        mIsConnected = isConnected;
    }
}
