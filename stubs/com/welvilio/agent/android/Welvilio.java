/* Stands in for the missing application-monitoring agent (Welvilio): its start-up entry point. Nothing is sent to a collector. */
package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.agent.android.harvest.AppState;
import com.welvilio.agent.android.harvest.SessionManager;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.log.LogFactory;
import com.welvilio.upload.ExitUploader;

public final class Welvilio {
    private final String applicationToken;
    private boolean locationServiceEnabled;

    private Welvilio(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    public Welvilio withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContextHolder.setContext(app);
        try {
            AppState.appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppState.appVersion = "unknown";
        }
        LogFactory.getLogger().info("start, token " + applicationToken + ", location " + locationServiceEnabled);
        Agent.getImpl().start();
    }

    /** Hands the harvested data to the uploader, which keeps it in the app's files. */
    public static void upload() {
        ExitUploader.upload(SessionManager.getInstance().takeData());
    }
}
