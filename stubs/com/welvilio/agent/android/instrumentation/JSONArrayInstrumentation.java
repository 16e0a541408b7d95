/* Stands in for the missing application-monitoring agent (Welvilio): its JSONArray wrapper, which only builds the text. */
package com.welvilio.agent.android.instrumentation;

import org.json.JSONArray;

public final class JSONArrayInstrumentation {
    public static String toString(JSONArray array) {
        return array.toString();
    }
}
