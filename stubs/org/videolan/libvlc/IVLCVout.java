/* Stand-in for libVLC's video output (a renderer, not served): the view the picture goes to; MediaPlayer implements it. */
package org.videolan.libvlc;

import android.view.View;

public interface IVLCVout {

    interface Callback {
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    /** A SurfaceView or a TextureView. */
    void setVideoView(View view);

    void attachViews();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
