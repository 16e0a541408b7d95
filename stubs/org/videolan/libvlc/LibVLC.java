/* Stand-in for libVLC's engine instance (a renderer, not served): playback is handed to Android's MediaPlayer, see MediaPlayer. */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

    public LibVLC(Context context) {
    }

    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }
}
