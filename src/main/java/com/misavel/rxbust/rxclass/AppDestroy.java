package com.misavel.rxbust.rxclass;

/**
 * Message asking the application to shut down. Type 0 ends the process (LocalApplication).
 */
public class AppDestroy {
    public static int mMessageType = 0;
}
