package com.misavel.constant;

import com.misavel.application.LocalApplication;

public class Constants {
    /**
     * The cache root LocalApplication.init() fills. Read when this class is first loaded, which
     * happens after the application has started.
     */
    public static String CACHE_DIR_FULL = LocalApplication.CACHE_DIR_FULL;
}
