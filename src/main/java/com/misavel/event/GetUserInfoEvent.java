/*
 * Data-free event delivered to onGetUserInfoEvent in FragmentVip.
 */
package com.misavel.event;

public class GetUserInfoEvent {
    public GetUserInfoEvent() {
    }
}
