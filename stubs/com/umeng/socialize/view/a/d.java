/* Stand-in for Umeng share's dismiss listener of the frame dialog c (share service, not served): stops its frame timer. */
package com.umeng.socialize.view.a;

import android.content.DialogInterface;

class d implements DialogInterface.OnDismissListener {

    private final c dialog;

    d(c dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        if (dialog.f != null) {
            dialog.f.cancel();
        }
    }
}
