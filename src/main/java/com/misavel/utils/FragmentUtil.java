package com.misavel.utils;

import android.support.v4.app.Fragment;

public class FragmentUtil {

    /**
     * The nearest parent fragment, or else the activity, that is a clazz; null if none is.
     */
    public static <T> T getInterface(Class<T> clazz, Fragment fragment) {
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (clazz.isInstance(parent)) {
                return clazz.cast(parent);
            }
            parent = parent.getParentFragment();
        }
        if (clazz.isInstance(fragment.getActivity())) {
            return clazz.cast(fragment.getActivity());
        }
        return null;
    }
}
