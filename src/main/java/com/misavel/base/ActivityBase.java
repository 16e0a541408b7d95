package com.misavel.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.misavel.application.LocalApplication;

/**
 * Base of the app's activities: keeps each one on LocalApplication's activity stack while it
 * lives, so the application can find or finish it.
 */
public class ActivityBase extends FragmentActivity {

    protected Context mContext;
    /** True when the system re-creates this activity from a saved state. */
    private boolean mRecycled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRecycled = savedInstanceState != null;
        Application app = getApplication();
        if (app instanceof LocalApplication) {
            ((LocalApplication) app).addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        Application app = getApplication();
        if (app instanceof LocalApplication) {
            ((LocalApplication) app).finishActivity((Activity) this);
        }
        super.onDestroy();
    }

    public boolean isRecycled() {
        return mRecycled;
    }
}
