/*
 * Lets an implementer hand out a RelativeLayout through getRet.
 */
package com.misavel.listener;

import android.widget.RelativeLayout;

public interface RelativeLayoutListener {
    RelativeLayout getRet();
}
