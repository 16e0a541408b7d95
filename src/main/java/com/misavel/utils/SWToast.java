/*
 * Keeps one lazily created instance holding the application context, a main-looper Handler and one
 * reusable Toast. init must run before any toast call, because every overload silently returns
 * while there is no context. Calls from any thread end up in show on the main thread, which builds
 * the custom text view and Toast once and afterwards only swaps their text and duration.
 */
package com.misavel.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's single toast, shown on the main thread whichever thread asks. Its handler also
 * serves callers that need to post work to the main thread.
 */
public class SWToast {

    /**
     * Created on the first getToast; the synchronized accessor keeps two threads from creating two
     * instances.
     */
    private static SWToast mInstance;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread built the
     * instance.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mAppContext;
    private Toast mToast;
    private TextView mToastInfo;

    public static synchronized SWToast getToast() {
        if (mInstance == null) {
            mInstance = new SWToast();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold on to an Activity.
        mAppContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** shortTime picks LENGTH_SHORT, otherwise LENGTH_LONG. */
    public void toast(String text, boolean shortTime) {
        toast(text, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public void toast(int resId, boolean shortTime) {
        toast(resId, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public void toast(int resId, int duration) {
        // Checked before getString, which needs a context; without one the toast is dropped.
        if (mAppContext != null) {
            toast(mAppContext.getString(resId), duration);
        }
    }

    public void toast(final String text, final int duration) {
        if (mAppContext == null || text == null) {
            return;
        }
        // Already on the main thread, so show runs directly instead of waiting for a posted turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text, duration);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
        }
    }

    /**
     * Runs only on the main thread, so the lazily built mToast and mToastInfo are never created
     * twice.
     */
    private void show(String text, int duration) {
        if (mToast == null) {
            // Same look as the upgrade service's toast: white text on a dark rounded box.
            float scale = mAppContext.getResources().getDisplayMetrics().density;
            mToastInfo = new TextView(mAppContext);
            mToastInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Sizes scale with display density, e.g. at density 2 the text is 32 px and the side
            // padding 16 px.
            mToastInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * scale);
            mToastInfo.setTextColor(Color.WHITE);
            mToastInfo.setPadding((int) (8 * scale), (int) (4 * scale), (int) (8 * scale), (int) (4 * scale));
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0XC0222222);
            shape.setCornerRadius(15 * scale);
            mToastInfo.setBackgroundDrawable(shape);
            mToast = new Toast(mAppContext);
            // Centred, then shifted 200 px down from the centre.
            mToast.setGravity(Gravity.CENTER, 0, 200);
            mToast.setView(mToastInfo);
        }
        mToastInfo.setText(text);
        mToast.setDuration(duration);
        mToast.show();
    }
}
