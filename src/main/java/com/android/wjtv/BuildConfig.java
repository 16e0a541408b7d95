package com.android.wjtv;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
