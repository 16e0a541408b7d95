package com.misavel.player.helper;

import android.content.Context;

/**
 * Playback positions of the videos in the home banners, kept in their own preferences file.
 */
public class BannerIJKPlayerHelper {

    private static final String SP_NAME = "banner_video_progress";

    /** Forgets every saved position, so banner videos start from the beginning. */
    public static void resetVideoProgress(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
