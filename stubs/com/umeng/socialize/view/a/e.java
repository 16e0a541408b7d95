/* Stand-in for Umeng share's frame timer task of dialog c (share service, not served): shows the next frame on the main thread. */
package com.umeng.socialize.view.a;

import java.util.TimerTask;

class e extends TimerTask {

    private final c dialog;

    e(c dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.h == 0 || dialog.e == null) {
            return;
        }
        final int next = dialog.g = (dialog.g + 1) % dialog.h;
        dialog.e.post(new Runnable() {
            @Override
            public void run() {
                dialog.e.a(next);
            }
        });
    }
}
