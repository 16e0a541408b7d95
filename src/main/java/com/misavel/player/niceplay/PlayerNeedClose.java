/*
 * Callback contract that takes the FragmentMediaDetail a close should act on.
 */
package com.misavel.player.niceplay;

import com.misavel.fragment.vod.FragmentMediaDetail;

@SuppressWarnings("all")
public interface PlayerNeedClose {
    void close(FragmentMediaDetail fragment);
}
