/*
 * Runs the first configuration request on its own thread once the network is reachable. While
 * offline, run polls NetworkState every 10 s. If no connection appears within an hour of
 * construction, it calls agent.exit() and stops. cancel() clears running and interrupts the
 * thread, which ends the poll loop or the sleep before any request is made. A failed request also
 * ends in agent.exit().
 */
package com.welvilio.dispatch;

import android.os.SystemClock;

import com.welvilio.agent.android.harvest.ConfigRequester;
import com.welvilio.agent.android.harvest.NetworkState;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;

/**
 * 配置请求程序
 */
public final class ConfigThread extends Thread {
    private Logger logger = LoggerFactory.getLogger();
    private ConfigRequester config;
    /**
     * volatile because cancel() writes it from another thread while run reads it in the poll loop.
     */
    private volatile boolean running;
    private int retryIntervalMs;
    private NetworkState netState;
    private Agent2 agent;
    /**
     * Taken at construction, not in run, so the one-hour limit counts from when the thread object
     * was made.
     */
    private long startTime;

    public ConfigThread(Agent2 agent) {
        this.agent = agent;
        this.config = agent.getConfig();
        this.netState = NetworkState.getInstance();
        this.retryIntervalMs = 10 * 1000;
        this.running = true;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Stops the wait loop and interrupts this thread so that no config request follows.
     */
    public final boolean cancel() {
        this.running = false;
        interrupt();
        return isInterrupted();
    }

    @Override
    public final void run() {
        try {
            // 首次启动, 强制请求同步Config.
            logger.debug("First config ...");
            logger.debug("report crash : " + Config.getInstance().isReportCrash()+
                " report interact :"+Config.getInstance().isReportInteract()+
                " report Webview: "+ Config.getInstance().isReportWebview()+
                " report ANR: " + Config.getInstance().isReportAnr() +
                " loadSo :"+Config.getInstance().isLoadSo()+
                " FpsEnable :"+Config.getInstance().isFpsEnable() +
                "report session :"+Config.getInstance().isReportSession()+
                " report Activity: "+Config.getInstance().isReportActivity()+
                " report ActionActivity: "+Config.getInstance().isReportActionActivity());

                Config.logger.debug("First config ...");
            while (!netState.isConnected() && running && !isInterrupted()) {
                logger.info("No net access, retry after 10s ...");
                // 60 * 60 * 1000 = 3,600,000 ms; elapsedRealtime keeps counting through device
                // sleep, so that time counts toward the hour.
                if (SystemClock.elapsedRealtime() - startTime > 60 * 60 * 1000) {
                    agent.exit();
                    return;
                }
                // An interrupt from cancel() during this sleep throws InterruptedException, which
                // the outer catch logs, so run ends without requesting.
                Thread.sleep(retryIntervalMs);
            }
            // Checked again because the loop can end on cancel rather than on a connection.
            if (!running || isInterrupted()) {
                return;
            }

            if (!config.request(false)) {
                agent.exit();
            }

        } catch (Throwable e) {
            logger.error("ConfigThread", e);
        }
    }
}
