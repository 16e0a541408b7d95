/*
 * Stand-in for Umeng share's share board (share service, not served), which owns the board item
 * listener b of the first commit: its context, its popup, and the share step, which with no share
 * service here ends as cancelled (nothing is sent).
 */
package com.umeng.socialize.shareboard.a;

import android.content.Context;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public class a {
    Context b; // context
    PopupWindow c; // the board

    static void access$7500(a board, SnsPlatform platform, SHARE_MEDIA media) {
    }
}
