/*
 * An event extending BaseEvent that carries a phone number given at construction, plus a recommend
 * code and the mIsChangePwd flag, both settable afterwards.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

public class BindPhoneEvent extends BaseEvent {

    public String phone;
    private String recommendCode;
    /**
     * Starts false. It is public and also reachable through ismIsChangePwd and setmIsChangePwd, so
     * both routes read the same value.
     */
    public boolean mIsChangePwd = false;
    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public boolean ismIsChangePwd() {
        return mIsChangePwd;
    }

    public void setmIsChangePwd(boolean mIsChangePwd) {
        this.mIsChangePwd = mIsChangePwd;
    }

    public BindPhoneEvent(String phone) {
        this.phone = phone;
    }
}
