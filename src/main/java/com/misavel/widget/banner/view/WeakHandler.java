package com.misavel.widget.banner.view;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Main-thread handler that keeps only weak references to the posted runnables, so a pending
 * auto-play step does not keep a detached banner alive. The owner must hold the runnable itself.
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Runnable> mPosted = new WeakHashMap<>();

    public boolean postDelayed(Runnable r, long delayMillis) {
        removeCallbacks(r);
        final WeakReference<Runnable> ref = new WeakReference<>(r);
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                Runnable target = ref.get();
                if (target != null) {
                    mPosted.remove(target);
                    target.run();
                }
            }
        };
        mPosted.put(r, wrapper);
        return mHandler.postDelayed(wrapper, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        Runnable wrapper = mPosted.remove(r);
        if (wrapper != null) {
            mHandler.removeCallbacks(wrapper);
        }
    }

    public void removeCallbacksAndMessages(Object token) {
        mPosted.clear();
        mHandler.removeCallbacksAndMessages(token);
    }
}
