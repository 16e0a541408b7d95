/* Stands in for the missing application-monitoring agent (Welvilio): its runtime, which starts the crash handler
   and the dispatch threads of com.welvilio.crash/dispatch and keeps their state. Nothing is sent to a collector. */
package com.welvilio.agent.android;

import android.os.Handler;

import com.welvilio.agent.android.harvest.ConfigRequester;
import com.welvilio.agent.android.harvest.HarvestConfiguration;
import com.welvilio.agent.android.harvest.SessionManager;
import com.welvilio.crash.CrashManager;
import com.welvilio.dispatch.Agent2;
import com.welvilio.dispatch.Config;
import com.welvilio.dispatch.ConfigThread;
import com.welvilio.dispatch.Monitor;
import com.welvilio.dispatch.Storage;
import com.welvilio.dispatch.WebViewMonitor;

public final class Agent implements Agent2 {
    private static final Agent impl = new Agent();
    private final Storage storage = new Storage();
    private final ConfigRequester configRequester = new ConfigRequester();
    private final HarvestConfiguration harvestConfig = new HarvestConfiguration();
    private volatile boolean initialized;

    public static Agent getImpl() {
        return impl;
    }

    /** Starts everything once; a later call only opens a new monitor session when the last one has ended. */
    synchronized void start() {
        if (!initialized) {
            initialized = true;
            CrashManager.install(this);
            ConfigThread configThread = new ConfigThread(this);
            configThread.setDaemon(true);
            configThread.start();
            WebViewMonitor.getInstance().start();
            Config.getInstance().launch();
        }
        Monitor.start(this);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isActive() {
        return initialized;
    }

    public Storage getDataStore() {
        return storage;
    }

    public SessionManager getHarvester() {
        return SessionManager.getInstance();
    }

    public SessionManager getSessionTimer() {
        return SessionManager.getInstance();
    }

    @Override
    public void stop() {
        Monitor.stop();
    }

    @Override
    public boolean isEnabled() {
        return initialized;
    }

    @Override
    public boolean isRunning() {
        return Monitor.isRunning();
    }

    @Override
    public Storage getStorage() {
        return storage;
    }

    /** One monitor thread serves as both the lifecycle and the work handler. */
    @Override
    public Handler getWorkHandler() {
        return Monitor.getHandler();
    }

    @Override
    public Handler getHandler() {
        return Monitor.getHandler();
    }

    @Override
    public Config getSettings() {
        return Config.getInstance();
    }

    @Override
    public ConfigRequester getConfig() {
        return configRequester;
    }

    @Override
    public HarvestConfiguration getHarvestConfig() {
        return harvestConfig;
    }

    @Override
    public void exit() {
        initialized = false;
        stop();
    }

    @Override
    public void release() {
        exit();
        WebViewMonitor.getInstance().reset();
    }
}
