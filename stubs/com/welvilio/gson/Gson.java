/* Stands in for the missing application-monitoring agent (Welvilio): its bundled copy of Gson, handing on to the
   served com.google.code.gson library. */
package com.welvilio.gson;

import com.google.gson.JsonElement;

public final class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public JsonElement toJsonTree(Object src) {
        return gson.toJsonTree(src);
    }
}
