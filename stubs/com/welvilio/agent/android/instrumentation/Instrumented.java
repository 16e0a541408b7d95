/* Stands in for the missing application-monitoring agent (Welvilio): the marker its build plugin puts on
   every class it wove hooks into. */
package com.welvilio.agent.android.instrumentation;

public @interface Instrumented {
}
