package com.misavel.fragment;

import android.support.v4.app.Fragment;

/**
 * Creates the pages of the home tabs and of the Live tab.
 */
public class FactoryFragment {

    private static final FactoryFragment sInstance = new FactoryFragment();

    private FactoryFragment() {
    }

    public static FactoryFragment getInstance() {
        return sInstance;
    }

    /**
     * Recommendation page of a column: code 0 is the column's own page, any other code a topic
     * page of it.
     */
    public Fragment newFragment(int column, int code) {
        return new GeneralFragment(column, code);
    }

    /** Page of the activity column (77). */
    public Fragment activityFragment() {
        return new ActivityFragment();
    }
}
