/*
 * A plain EditText subclass with the three standard view constructors, so it can be inflated from
 * layout XML with or without a default style; it adds no behaviour of its own.
 */
package com.misavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the login, register, forgot-password and bind-phone forms.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
