/*
 * Carries a list of RcmbBean items to subscribers. The constructor marks the list @NonNull, the
 * event keeps that same list reference rather than a copy, and the setter can replace it.
 */
package com.misavel.event;

import android.support.annotation.NonNull;

import com.jalnotor.sdk.rcmb.RcmbBean;
import com.misavel.base.BaseEvent;

import java.util.List;

public class GetRcmbDataEvent extends BaseEvent {
    private List<RcmbBean> rcmbBeans;

    public GetRcmbDataEvent(@NonNull List<RcmbBean> rcmbBeans){
        this.rcmbBeans = rcmbBeans;
    }

    public List<RcmbBean> getRcmbBeans() {
        return rcmbBeans;
    }

    public void setRcmbBeans(List<RcmbBean> rcmbBeans) {
        this.rcmbBeans = rcmbBeans;
    }
}
