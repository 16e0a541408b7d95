/*
 * FrameLayout base whose three constructors chain down to the three-argument form, the only place
 * that calls the superclass and stores the creating Context in mContext for subclasses; these
 * constructors leave mView null.
 */
package com.misavel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BaseStyleView extends FrameLayout {
    protected Context mContext;
    protected View mView;

    public BaseStyleView(Context context) {
        this(context, null);
    }

    public BaseStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

}
