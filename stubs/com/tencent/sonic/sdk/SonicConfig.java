// Stand-in for VasSonic's SonicConfig: the engine-wide settings (none are needed by this engine).
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
