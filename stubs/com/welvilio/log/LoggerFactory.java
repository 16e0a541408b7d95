/* Stands in for the missing application-monitoring agent (Welvilio): its second name for LogFactory. */
package com.welvilio.log;

public final class LoggerFactory {
    public static Logger getLogger() {
        return LogFactory.getLogger();
    }
}
