/* Stands in for the missing application-monitoring agent (Welvilio): the first JavaScript error of a web view. */
package com.welvilio.agent.android.obj.data;

public final class WebviewCrashBean {
    private long st;    // error time
    private String ru;  // request url
    private String wn;  // web view name
    private String ed;  // error dump
    private String en;  // exception name
    private String cb;  // caused by
    private String ua;  // user agent

    public void setSt(long st) {
        this.st = st;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setWn(String wn) {
        this.wn = wn;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
