/* Stand-in for Baidu's point of interest near a location (location service, not served); the stand-in knows none. */
package com.baidu.location;

public class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
