/*
 * Groups the fixed strings of log records into three enums. Each constant carries the lower-case
 * text that getValue() returns in place of the constant's own name.
 */
package com.jalnotor.sdk.logs;

/**
 * The type, subtype and extend values of a log record sent to /swlogs/log.
 */
public class LogsConstant {

    public enum Type {
        TERMINAL("terminal");

        /**
         * Callers need getValue(), because name() and toString() return the upper-case constant
         * name, such as TERMINAL, and not "terminal".
         */
        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SubType {
        ACTION("action"), EXCEPTION("exception"), STATISTICS("statistics");

        private final String value;

        SubType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The name prefixes link each Extend value to a SubType: ACTION_ to action, EXCEPTION_ to
     * exception and STATISTICS_ to statistics. The enums themselves do not enforce this pairing.
     */
    public enum Extend {
        ACTION_LOGIN("login"), ACTION_UPGRADE("upgrade"), ACTION_PLAY("play"), ACTION_STOP("stop"),
        EXCEPTION_PLAY_FAIL("play_fail"), EXCEPTION_EPG_FAIL("epg_fail"), EXCEPTION_BLOCK("block"),
        STATISTICS_LIVE("live"), STATISTICS_VOD("vod"), STATISTICS_PLAYBACK("playback");

        private final String value;

        Extend(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
