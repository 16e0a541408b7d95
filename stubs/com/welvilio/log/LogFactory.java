/* Stands in for the missing application-monitoring agent (Welvilio): hands out its logger. */
package com.welvilio.log;

public final class LogFactory {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }
}
