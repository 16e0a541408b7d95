/* Stands in for the missing application-monitoring agent (Welvilio): a crash log as it is stored (field names are
   the short keys of the stored JSON). */
package com.welvilio.agent.android.obj.data;

public class CrashLogBean {
    private long st;    // crash time
    private String en;  // exception name
    private String ed;  // error dump (stack trace)
    private String cb;  // caused by
    private String tn;  // crashed thread name
    private String tr;  // click trail
    private String ds;  // device state
    private String lav; // app version
    private String sl;  // agent log lines

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public void setLav(String lav) {
        this.lav = lav;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }
}
