/* Stands in for the missing application-monitoring agent (Welvilio): its JSONObject wrapper, which only builds the text. */
package com.welvilio.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    public static String toString(JSONObject object) {
        return object.toString();
    }
}
