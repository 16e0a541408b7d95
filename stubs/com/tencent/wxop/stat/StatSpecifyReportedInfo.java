/* Stand-in for Tencent MTA's per-report overrides (analytics service, not served): none are set. */
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {
    public String getAppKey() {
        return null;
    }

    public String getInstallChannel() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public boolean isImportant() {
        return false;
    }
}
