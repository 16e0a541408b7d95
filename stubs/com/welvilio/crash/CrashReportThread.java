/* Stands in for the missing application-monitoring agent (Welvilio): reports a saved crash. The collector is not
   rebuilt, so the report is kept in the app's files by ExitUploader and the crash leaves the store. */
package com.welvilio.crash;

import com.welvilio.agent.android.harvest.crash.Crash;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.google.gson.Gson;
import com.welvilio.snapshot.Snapshot;
import com.welvilio.upload.ExitUploader;

import java.util.HashMap;

public final class CrashReportThread extends Thread {
    private final CrashLogBean crashLog;
    private final Crash crash;
    private final Snapshot snapshot;

    public CrashReportThread(CrashLogBean crashLog, Crash crash, Snapshot snapshot) {
        this.crashLog = crashLog;
        this.crash = crash;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        HashMap<String, Object> report = new HashMap<String, Object>();
        report.put("crash", crashLog);
        report.put("snapshot", snapshot);
        if (ExitUploader.upload(new Gson().toJsonTree(report).toString())) {
            CrashManager.crashStore.removeCrash(crash);
        }
    }
}
