/*
 * Handles an uncaught exception or an ANR log by checking the agent state, the launch flag and the
 * crash settings, then drops the crash, saves it, or saves and uploads it, and usually ends the
 * agent. Both entry methods read CrashManager's shared fields (agentImpl, settings, config,
 * crashStore, log) and share one reportingFlag, so only the first crash or ANR to claim it on this
 * instance is reported. CrashStore.saveCrash must run before getPendingCrashLog, because saving is
 * what collects the log that the report thread sends. Uncaught exceptions are passed on to
 * CrashManager.previousHandler in every branch except the final discard branch; ANRs are never
 * passed on.
 */
package com.welvilio.crash;

import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.NetworkState;
import com.welvilio.agent.android.harvest.crash.Crash;
import com.welvilio.agent.android.obj.data.ANRLogBean;
import com.welvilio.dispatch.Config;
import com.welvilio.snapshot.Snapshot;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 捕获未处理的异常和ANR数据,根据配置保存或上报crash信息,<br/>
 * 处理未处理的异常时会把它再交给原来的UncaughtExceptionHandler。<br/>
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set by the first compareAndSet in either uncaughtException or handleAnrLog and never reset
     * here, so after one report every later crash or ANR on this instance skips reporting.
     */
    private final AtomicBoolean reportingFlag = new AtomicBoolean(false);
    /**
     * Wall-clock time of the crash being reported, used as the Crash timestamp on both the upload
     * path and the save-only path.
     */
    private long crashTime;

    /**
     * A single shared instance, so both entry points see the same reportingFlag.
     */
    private static CrashHandler instance;

    public static CrashHandler getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread crashedThread, Throwable throwable) {
        // With no agent impl, this call only fetches one for later calls and returns: nothing is
        // saved and the crash is only passed to the previous handler.
        if (CrashManager.agentImpl == null) {
            CrashManager.agentImpl = Agent.getImpl();
            CrashManager.log.warn("Agent impl null!!!!!!!!!");
            chainPreviousHandler(crashedThread, throwable);
            return;
        }

        // Save crashed thread
        Config.getInstance().setCrashThreadId(crashedThread.getId());
        Config.getInstance().setCrashThreadName(crashedThread.getName());

        // Before launch completes, the crash is saved only when the agent impl is initialized,
        // stamped with the current wall clock and uptime. It is then chained and the agent exits,
        // with no upload and no reportingFlag check.
        if (!Config.getInstance().isLaunched()) {
            if (CrashManager.agentImpl.isInitialized()) {
                CrashManager.log.warn("Crash occurred too early to BRSDK had not launched completely.");
                Crash aCrash = new Crash(throwable, System.currentTimeMillis(), SystemClock.uptimeMillis());
                boolean saveSucc = CrashManager.crashStore.saveCrash(aCrash);
                if (saveSucc) {
                    CrashManager.log.warn("Saved successed! BRAgent exit!");
                } else {
                    CrashManager.log.warn("None crash saved! BRAgent exit!");
                }
            }
            // The previous handler runs before exit in this branch.
            chainPreviousHandler(crashedThread, throwable);
            CrashManager.agentImpl.exit();
            return;
        }

        // When settings forbid saving, the throwable is only logged before chaining and exit.
        if (!CrashManager.settings.shouldSaveCrash()) {
            CrashManager.log.error("Crash", throwable);
            CrashManager.log.info("Discard crash! BRAgent exit!");
            chainPreviousHandler(crashedThread, throwable);
            CrashManager.agentImpl.exit();
            return;
        }

        // A crash that loses this race, or comes after an ANR was reported, is not reported
        // again but still goes on to the previous handler.
        if (!reportingFlag.compareAndSet(false, true)) {
            chainPreviousHandler(crashedThread, throwable);
            return;
        }
        // Taken after the flag check, so only the crash being reported sets crashTime.
        crashTime = System.currentTimeMillis();
        try {
            // With reporting turned off in config, the crash is printed and chained, but the agent
            // does not exit here.
            if (!CrashManager.config.reportCrash) {
                CrashManager.log.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
                CrashManager.log.error("Crash", throwable);
                chainPreviousHandler(crashedThread, throwable);
                return;
            } else {
                // Names the top frame of the throwable's stack, or the crashed thread when that
                // stack is empty.
                StackTraceElement[] stack = throwable.getStackTrace();
                CrashManager.log.info("A crash has been detected in " + (stack.length > 0 ? stack[0].getClassName() : crashedThread.getName())
                        + " and will be reported ASAP.");
            }
            // Upload needs both the setting and a connected network; when either is missing,
            // control falls to the save-only branch.
            if (CrashManager.settings.shouldUploadCrash() && NetworkState.getInstance().isConnected()) {
                // The snapshot is collected before saving, so it describes the state at the time
                // of the crash and is handed to the report thread.
                Snapshot info = new Snapshot();
                info.collect();
                Crash crashLog = new Crash(throwable, crashTime, SystemClock.uptimeMillis());
                boolean saveSucc = CrashManager.crashStore.saveCrash(crashLog);
                if (saveSucc) {
                    CrashManager.log.warn("Save successed! reporting ...");
                    // getPendingCrashLog returns the bean that the saveCrash call just above
                    // collected, so the report thread gets this crash's log.
                    CrashReportThread reportCrashTask = new CrashReportThread(CrashManager.crashStore.getPendingCrashLog(), crashLog, info);
                    reportCrashTask.start();
                    try {
                        // Gives the report thread up to 3 seconds to run before the previous
                        // handler and exit are called; it is not joined, and an interrupt during
                        // the sleep is ignored.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
                } else {
                    CrashManager.log.warn("None crash saved! BRAgent exit!");
                }
                chainPreviousHandler(crashedThread, throwable);
                CrashManager.agentImpl.exit();
            } else if (CrashManager.settings.shouldSaveCrash()) {
                CrashManager.log.warn("No need upload or no network access but need save.");
                Crash aCrash = new Crash(throwable, crashTime, SystemClock.uptimeMillis());
                boolean saveSucc = CrashManager.crashStore.saveCrash(aCrash);
                if (saveSucc) {
                    CrashManager.log.warn("Save successed! BRAgent exit!");
                } else {
                    CrashManager.log.warn("None crash saved! BRAgent exit!");
                }
                // In this branch the agent exits before the previous handler is called, the
                // reverse of the other branches.
                CrashManager.agentImpl.exit();
                chainPreviousHandler(crashedThread, throwable);
            } else {
                CrashManager.log.error("Crash", throwable);
                CrashManager.log.warn("No need upload or no network access and no need save, discard crash!");
            }
        } catch (Throwable t) {
            // Any Throwable raised while preparing the crash is logged, and the original throwable
            // is still chained before exit.
            CrashManager.log.error("Error encountered while preparing crash for Welvilio! BRAgent exit!", t);
            chainPreviousHandler(crashedThread, throwable);
            CrashManager.agentImpl.exit();
        }
    }
    
    /**
     * Reads CrashManager.previousHandler on each call; when it is null, the throwable goes no
     * further than this handler.
     */
    private static void chainPreviousHandler(final Thread crashedThread, final Throwable throwable) {
        Thread.UncaughtExceptionHandler previous = CrashManager.previousHandler;
        if (previous != null) {
            CrashManager.log.debug("Chaining crash reporting duties to " + previous.getClass().getSimpleName());
            previous.uncaughtException(crashedThread, throwable);
        }
    }

    /**
     * 处理anr数据<br/>
     */
    public void handleAnrLog(ANRLogBean anrLog) {
        // As in uncaughtException, the agent impl is fetched for later calls, but this ANR is
        // dropped without being saved.
        if (CrashManager.agentImpl == null) {
            CrashManager.agentImpl = Agent.getImpl();
            CrashManager.log.warn("Agent impl null!!!!!!!!!");
            return;
        }

        // Same early-launch path as for exceptions, but it builds the Crash from the ANRLogBean
        // and has no handler to chain to.
        if (!Config.getInstance().isLaunched()) {
            if (CrashManager.agentImpl.isInitialized()) {
                CrashManager.log.warn("Crash occurred too early to BRSDK had not launched completely.");
                Crash aCrash = new Crash(anrLog, System.currentTimeMillis(), SystemClock.uptimeMillis());
                boolean saveSucc = CrashManager.crashStore.saveCrash(aCrash);
                if (saveSucc) {
                    CrashManager.log.warn("Saved successed! BRAgent exit!");
                } else {
                    CrashManager.log.warn("None crash saved! BRAgent exit!");
                }
            }
            CrashManager.agentImpl.exit();
            return;
        }

        if (!CrashManager.settings.shouldSaveCrash()) {
            CrashManager.log.info("Discard crash! BRAgent exit!");
            CrashManager.agentImpl.exit();
            return;
        }

        // Shares the flag with uncaughtException, so an ANR that arrives after a reported crash,
        // or after another ANR, is ignored silently.
        if (!reportingFlag.compareAndSet(false, true)) {
            return;
        }

        try {
            if (!CrashManager.config.reportCrash) {
                CrashManager.log.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
                // Returns without calling exit, unlike the other branches of this method.
                return;
            }
            if (CrashManager.settings.shouldUploadCrash() && NetworkState.getInstance().isConnected()) {
                Snapshot info = new Snapshot();
                info.collect();
                // The timestamp is taken here rather than stored in crashTime.
                Crash crashLog = new Crash(anrLog, System.currentTimeMillis(), SystemClock.uptimeMillis());
                boolean saveSucc = CrashManager.crashStore.saveCrash(crashLog);
                if (saveSucc) {
                    CrashManager.log.warn("Save successed! reporting ...");
                    CrashReportThread reportCrashTask = new CrashReportThread(CrashManager.crashStore.getPendingCrashLog(), crashLog, info);
                    reportCrashTask.start();
                    // join has no timeout, so this waits for the whole upload; an
                    // InterruptedException lands in the catch below, which exits.
                    reportCrashTask.join();
                } else {
                    CrashManager.log.warn("None crash saved! BRAgent exit!");
                }
                CrashManager.agentImpl.exit();
            } else if (CrashManager.settings.shouldSaveCrash()) {
                CrashManager.log.warn("No need upload or no network access but need save.");
                Crash aCrash = new Crash(anrLog, System.currentTimeMillis(), SystemClock.uptimeMillis());
                boolean saveSucc = CrashManager.crashStore.saveCrash(aCrash);
                if (saveSucc) {
                    CrashManager.log.warn("Save successed! BRAgent exit!");
                } else {
                    CrashManager.log.warn("None crash saved! BRAgent exit!");
                }
                CrashManager.agentImpl.exit();
            } else {
                CrashManager.log.warn("No need upload or no network access and no need save, discard crash!");
            }
        } catch (Throwable t) {
            CrashManager.log.error("Error encountered while preparing crash for Welvilio! BRAgent exit!", t);
            // Errors while preparing the ANR are logged, then the agent exits.
            CrashManager.agentImpl.exit();
        }
    }
}
