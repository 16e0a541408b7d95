package com.misavel.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. mView holds the fragment's root view once a subclass inflates it.
 */
public class FragmentBase extends Fragment {

    protected Context mContext;
    protected View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Key events are handed down by the hosting activity; returns true when consumed.
     */
    public boolean onKeyDown(int keyCode) {
        return false;
    }
}
