/* Stand-in for Umeng share's base dialog (share service, not served): a plain dialog that also tells the screen width. */
package com.umeng.socialize.view.a;

import android.app.Dialog;
import android.content.Context;

public class a_2 extends Dialog {

    public a_2(Context context) {
        super(context);
    }

    /** Screen width in pixels. */
    public float a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
