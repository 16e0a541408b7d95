/* Stand-in for libVLC's shared engine holder (a renderer, not served). */
package org.videolan.libvlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

public class VLCInstance {

    private static LibVLC instance;

    public static synchronized LibVLC get(Context context) {
        if (instance == null) {
            instance = new LibVLC(context);
        }
        return instance;
    }
}
