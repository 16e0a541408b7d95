/* Stands in for the missing application-monitoring agent (Welvilio): a user-defined crash log, keyed by its cg. */
package com.welvilio.agent.android.obj.data;

public final class DefinedCrashLogBean extends CrashLogBean {
    private String cg;  // unique key
    private String as;  // app running time

    public String getCg() {
        return cg;
    }

    public void setCg(String cg) {
        this.cg = cg;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
