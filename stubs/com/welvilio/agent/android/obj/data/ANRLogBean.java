/* Stands in for the missing application-monitoring agent (Welvilio): marks an "application not responding" report;
   CrashCollector takes the stuck main thread's stack for it. */
package com.welvilio.agent.android.obj.data;

public final class ANRLogBean {
}
