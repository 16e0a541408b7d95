/*
 * Uncaught-exception handler that logs the throwing thread and its exception, then calls
 * monitor.exit(); it hands the exception to no other handler.
 */
package com.welvilio.dispatch;

/**
 * 未捕获异常处理程序
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Monitor monitor;

    CrashHandler(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Monitor.logger.error("I have gotten " + thread + " exception:\n", throwable);
        monitor.exit();
    }
}
