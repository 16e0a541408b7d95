/* Stands in for the missing application-monitoring agent (Welvilio): holds the one CrashStore. */
package com.welvilio.crash;

final class CrashStoreHolder {
    static final CrashStore instance = new CrashStore();
}
